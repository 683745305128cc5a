/*
 * Shows a dimmed reminder. The confirm button routes to the buy-card link from UrlConfig and then
 * closes the dialog, and the close icon only closes it.
 */
package cn.briletia.gumpert.main.ui.privilege.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView


import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.widget.dialog.DimDialogFragment
import cn.briletia.gumpert.main.utils.XioRouter

import app.config.UrlConfig

/**
 * Tells the user the privilege needs the privilege card; the button opens the buy-card page.
 */
class PrivilegeCardRemindDialog : DimDialogFragment(R.layout.dialog_privilege_card_remind) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // The route starts before dismiss and uses the host activity as its context, so
            // XioRouter adds no new-task flag to the intent.
            XioRouter.go(requireActivity(), UrlConfig.buyCardUrl)
            dismiss()
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }
}
