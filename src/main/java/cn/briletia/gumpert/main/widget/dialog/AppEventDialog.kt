/*
 * Shows an event popup made of an image, a pulsing action button and a close button, over a dimmed
 * translucent window. The caller must pass the data and callbacks through setData before the view
 * is created, because onViewCreated fills the views only when mEventInfo is set. Tapping the
 * action button hands the popup's target to the click callback and then dismisses. Both buttons
 * end in dismiss, and that override or onCancel runs the dismiss callback. The button animation
 * started while filling the views is kept in mAnimSet so that onDestroyView can stop it.
 */
package cn.briletia.gumpert.main.widget.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.EventDialogInfo

import foundation.android.base.common.widget.view.image.ImageLoader

class AppEventDialog : DialogFragment() {

    var mEventInfo: EventDialogInfo? = null

    var mOnDismissCallBack: () -> Unit = {}

    var mOnClickCallBack: (String) -> Unit = {}

    /**
     * Held only so onDestroyView can cancel the endlessly repeating animation; it stays null until
     * animation runs.
     */
    private var mAnimSet: AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The apply block adds the dim flag and sets an 80 percent dim. If the window is null,
        // params is null and the safe call below skips the assignment.
        val params = dialog.window?.attributes?.apply {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dimAmount = 0.8f
        }
        dialog.window?.attributes = params
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because DialogFragment adds the returned view itself.
        return inflater.inflate(R.layout.dialog_event, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no event info, nothing is loaded and neither button gets a click listener, which
        // leaves the back key as the only way to close.
        mEventInfo?.let {
            fillSingleImageType(it)
        }
    }

    /**
     * The button keeps scaling between 80% and 100% and back, each leg taking 500 ms, until the
     * view goes away and onDestroyView cancels it.
     */
    private fun animation() {
        val scaleXAnim = ObjectAnimator
            .ofFloat(requireView().findViewById<ImageView>(R.id.iv_btn), "scaleX", 0.8f, 1f)
        val scaleYAnim = ObjectAnimator
            .ofFloat(requireView().findViewById<ImageView>(R.id.iv_btn), "scaleY", 0.8f, 1f)
        scaleXAnim.repeatCount = ValueAnimator.INFINITE
        scaleYAnim.repeatCount = ValueAnimator.INFINITE
        scaleXAnim.repeatMode = ValueAnimator.REVERSE
        scaleYAnim.repeatMode = ValueAnimator.REVERSE
        val animSet = AnimatorSet()
        animSet.playTogether(scaleXAnim, scaleYAnim)
        animSet.duration = 500
        animSet.interpolator = LinearInterpolator()
        animSet.start()
        mAnimSet = animSet
    }

    override fun onDestroyView() {
        // Cancelling here stops the infinite scale animation from continuing after the view is
        // destroyed.
        mAnimSet?.cancel()
        super.onDestroyView()
    }

    private fun fillSingleImageType(info: EventDialogInfo) {
        requireView().findViewById<CoordinateImageView>(R.id.iv_single_image).run {
            // popup and its fields are nullable, so each load may receive null.
            ImageLoader.loadImage(this, info.popup?.icon)
        }
        requireView().findViewById<ImageView>(R.id.iv_btn).run {
            ImageLoader.loadImage(this, info.popup?.btn_img)
            animation()
            setOnClickListener {
                // If popup or target is null, the click callback is skipped but the dialog still
                // dismisses. For example, target "x" is passed as "x" and then dismiss runs.
                info.popup?.target?.let { target ->
                    mOnClickCallBack(target)
                }
                dismiss()
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_close).run {
            setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * The dismiss callback runs after the fragment is dismissed, for both the action button and
     * the close button, and when the back key cancels the dialog.
     */
    override fun dismiss() {
        super.dismiss()
        mOnDismissCallBack()
    }

    /**
     * Back-key cancellation comes through here rather than through dismiss(), so the callback is
     * not called twice for it.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mOnDismissCallBack()
    }

    /**
     * The defaults are no-op lambdas, so callers may supply only the data.
     */
    fun setData(
        dialogInfo: EventDialogInfo,
        onClickBack: (String) -> Unit = {},
        onDismissCallBack: () -> Unit = {}
    ) {
        this.mEventInfo = dialogInfo
        this.mOnClickCallBack = onClickBack
        this.mOnDismissCallBack = onDismissCallBack
    }
}
