package cn.briletia.gumpert.main.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

/**
 * A dialog drawn over the page on a dimmed, translucent, full-screen window; its content is the
 * given layout. A touch outside the content does not close it.
 */
abstract class DimDialogFragment(layoutId: Int) : DialogFragment(layoutId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The translucent theme gives a full-screen window, so the layout positions its own
        // content.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // 0.8 darkens the page behind to 80% of full black.
        dialog.window?.attributes = dialog.window?.attributes?.apply { dimAmount = 0.8f }
        // Back still cancels, as the fragment stays cancelable.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
