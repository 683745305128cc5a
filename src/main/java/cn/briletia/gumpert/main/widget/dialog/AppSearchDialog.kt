/*
 * A dimmed popup built from a KeyWordSearchResult stored by setData. onViewCreated fills in the
 * picture, title and price, hiding the picture and price when they are empty, and wires the button
 * to route to the result's target. The callback hears about a confirm and, through onDismiss,
 * about each time the dialog is closed.
 */
package cn.briletia.gumpert.main.widget.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView


import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.widget.dialog.DimDialogFragment
import cn.briletia.gumpert.main.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.main.utils.XioRouter

import foundation.android.base.common.widget.view.image.ImageLoader

/**
 * Clipboard search result: the good found (picture, title, price) and a button that opens the
 * result link. setData must be called before show.
 */
class AppSearchDialog : DimDialogFragment(R.layout.dialog_app_search) {

    interface SearchDialogCallBack {
        fun onDismiss()
        fun onConfirm(target: String)
    }

    /**
     * These are held only in fields, so a dialog recreated by the system has no result and closes
     * itself in onViewCreated.
     */
    private var searchResult: KeyWordSearchResult? = null
    private var callBack: SearchDialogCallBack? = null

    fun setData(result: KeyWordSearchResult, callBack: SearchDialogCallBack) {
        this.searchResult = result
        this.callBack = callBack
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val result = searchResult
        if (result == null) {
            dismissAllowingStateLoss()
            return
        }
        val good = result.goods_info
        val imageView = view.findViewById<ImageView>(R.id.iv_image)
        // A null goods_info hides both the picture and the price and leaves the title empty.
        if (good != null && good.pic_url.isNotEmpty()) {
            ImageLoader.loadImage(imageView, good.pic_url)
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tv_content).text = good?.title ?: ""
        val priceView = view.findViewById<TextView>(R.id.tv_new_price)
        if (good != null && good.price_str.isNotEmpty()) {
            priceView.text = good.price_str
            priceView.visibility = View.VISIBLE
        } else {
            priceView.visibility = View.GONE
        }
        // The server's link, or the good's own target when the link is empty.
        val target = result.link.ifEmpty { good?.target ?: "" }
        view.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // The button routes and reports the target but does not dismiss; closing is left to
            // the callback or the close icon.
            XioRouter.go(requireActivity(), target)
            callBack?.onConfirm(target)
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on each dismissal, whether it comes from the close icon or from the caller.
        callBack?.onDismiss()
    }
}
