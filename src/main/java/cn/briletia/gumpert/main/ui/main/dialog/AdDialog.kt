/*
 * Shows the first ad of an ObviTroAdGroup as a tappable image in a dimmed dialog. setData must be
 * called before the view is created, because onViewCreated reads adGroup and closes at once when
 * it is null or empty. The image and the close button both go through close, which slides the
 * content out and leaves dismissal to AdAnimationListener. onDismiss then calls the listener given
 * to setOnDismissListener.
 */
package cn.briletia.gumpert.main.ui.main.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout


import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.widget.dialog.DimDialogFragment
import cn.briletia.gumpert.main.utils.XioRouter

import app.main.dialog.ad.AdAnimationListener
import foundation.android.base.common.widget.view.image.ImageLoader

/**
 * Main-page event ad popup: the first ad of the group as an image; a tap opens the ad's page.
 * Closing slides the content out, then AdAnimationListener dismisses the dialog.
 */
class AdDialog : DimDialogFragment(R.layout.dialog_ad) {

    private var adGroup: ObviTroAdGroup? = null

    private var onDismissListener: () -> Unit = {}

    fun setData(group: ObviTroAdGroup) {
        adGroup = group
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ad = adGroup?.firstOrNull()
        if (ad == null) {
            // The state-loss variant does not throw when the host has already saved its state.
            dismissAllowingStateLoss()
            return
        }
        val imageView = view.findViewById<CoordinateImageView>(R.id.iv_ad_image)
        ImageLoader.loadImage(imageView, ad.imageUrl)
        imageView.setOnClickListener {
            // The route opens first, so navigation does not wait for the slide-out animation.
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
        // Runs after every dismissal, including the early one when there is no ad.
        onDismissListener()
    }
}
