package cn.briletia.gumpert.main.ui.account.wallet.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.briletia.gumpert.main.R

/**
 * The listener lives only in this instance, so a dialog the system recreates (for example after
 * rotation) is built from the no-argument constructor and has none.
 */
class WithdrawalRequestedDialog(private val onDismissListener: DialogInterface.OnDismissListener? = null) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_withdrawal_requested, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.btn_ok).setOnClickListener { dismiss() }
    }

    /**
     * The callback fires on every dismissal, from the OK button, back press or touch outside.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }
}
