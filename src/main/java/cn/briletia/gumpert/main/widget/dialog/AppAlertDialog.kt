/*
 * Shows a modal alert with a title and scrollable text in a translucent, dimmed window whose
 * content panel slides in from the top. Callers go through the nested Builder, which creates the
 * fragment, copies the title, content and dismiss listener into its fields and then shows it. The
 * fields are therefore set before onViewCreated reads them. The close button goes through the
 * overridden dismiss, which plays a slide-out animation on the same panel instead of closing at
 * once. The registered listener is told about the dismissal in onDismiss.
 */
package cn.briletia.gumpert.main.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.R

import app.init.widget.anim.DismissAnimationListener

class AppAlertDialog : DialogFragment(), View.OnClickListener {

    /**
     * Told about each dismissal in onDismiss, before the fragment's own handling; null means no
     * one is notified.
     */
    var mDismissCallback: DialogInterface.OnDismissListener? = null

    /**
     * Read once in onViewCreated, so changes made after the view exists are not shown; the empty
     * defaults leave the text views blank.
     */
    var mTitle = ""
    var mContent = ""

    /**
     * Private, but the nested Builder can still call it, and here it is the only caller.
     */
    private fun setContent(content: String) {
        mContent = content
    }

    private fun setTitle(title: String) {
        mTitle = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置统一的主题
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        //去除dialog的标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val params = dialog.window!!.attributes
        // With FLAG_DIM_BEHIND added above, 0.8 darkens the screen behind the dialog to 80 percent
        // black.
        params.dimAmount = 0.8f
        dialog.window!!.attributes = params
        // Taps outside do not close the dialog. The back key still can, and it closes the Dialog
        // directly without running the slide-out dismiss override below.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.app_alert_dialog, container)
    }

    override fun onDismiss(dialog: DialogInterface) {
        mDismissCallback?.onDismiss(dialog)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener(this)
        val springAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.slide_in_from_top)
        requireView().findViewById<TextView>(R.id.tv_title).text = mTitle
        requireView().findViewById<TextView>(R.id.tv_content).text = mContent
        // Lets content longer than the text view scroll by touch.
        requireView().findViewById<TextView>(R.id.tv_content).movementMethod = ScrollingMovementMethod.getInstance()

        requireView().findViewById<RelativeLayout>(R.id.content_container).startAnimation(springAnimation)
    }

    fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        mDismissCallback = dismissListener
    }

    override fun onClick(v: View) {
        if (v.id == R.id.close){
            dismiss()
        }
    }

    // Only starts the slide-out animation; its listener takes care of the rest
    override fun dismiss() {
        val slideOutAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.slide_out_to_top)
        slideOutAnimation.setAnimationListener(DismissAnimationListener(this))
        // requireView throws once the view is gone, so this dismiss is only valid while the
        // fragment's view exists.
        requireView().findViewById<RelativeLayout>(R.id.content_container).startAnimation(slideOutAnimation)
    }

    class Builder(){

        private var dismissListener:DialogInterface.OnDismissListener? = null

        private var content = ""
        private var title = ""

        fun withContent(content: String): Builder {
            this.content = content
            return this
        }
        fun withTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun withOnDismissListener(dismissListener: DialogInterface.OnDismissListener):Builder{
            this.dismissListener = dismissListener
            return this
        }
        /**
         * Each call creates a new fragment, so calling it again adds another dialog under the
         * given tag.
         */
        fun show(fragmentManager: FragmentManager, tag: String){
            val dialog = AppAlertDialog()
            dialog.setTitle(title)
            dialog.setContent(content)
            dialog.setOnDismissListener(dismissListener)
            dialog.show(fragmentManager,tag)
        }
    }
}
