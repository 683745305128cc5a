package cn.briletia.gumpert.main.ui.main.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.utils.XioRouter

import app.main.dialog.ad.AdAnimationListener
import foundation.android.base.common.widget.view.image.ImageLoader

/**
 * Main-page event ad popup: the first ad of the group as an image; a tap opens the ad's page.
 * Closing slides the content out, then AdAnimationListener dismisses the dialog.
 */
class AdDialog : DialogFragment() {

    private var adGroup: ObviTroAdGroup? = null

    private var onDismissListener: () -> Unit = {}

    fun setData(group: ObviTroAdGroup) {
        adGroup = group
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.attributes = dialog.window?.attributes?.apply { dimAmount = 0.8f }
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_ad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ad = adGroup?.firstOrNull()
        if (ad == null) {
            dismissAllowingStateLoss()
            return
        }
        val imageView = view.findViewById<CoordinateImageView>(R.id.iv_ad_image)
        ImageLoader.loadImage(imageView, ad.imageUrl)
        imageView.setOnClickListener {
            XioRouter.go(requireActivity(), ad.h5_src)
            close()
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            close()
        }
    }

    private fun close() {
        val slideOut = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_to_top)
        slideOut.setAnimationListener(AdAnimationListener(this))
        requireView().findViewById<RelativeLayout>(R.id.content_container).startAnimation(slideOut)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener()
    }
}
