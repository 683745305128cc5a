/*
 * A popup filled from a TokenInfo given by setData. onViewCreated sets the title and passes each
 * optional text and image through showText or showImage, which hide the view when the value is
 * empty. The confirm button only hands info.target to the callback, the close icon dismisses, and
 * each dismissal is reported to the callback's onDismiss.
 */
package cn.briletia.gumpert.main.widget.dialog

import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView


import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.widget.dialog.DimDialogFragment
import cn.briletia.gumpert.main.model.beans.TokenInfo

import foundation.android.base.common.widget.view.image.ImageLoader

/**
 * Clipboard token popup: banner, tips, the shared item (mid_info) with its prices, and a button
 * whose target goes to the callback. setData must be called before show.
 */
class AppTokenDialog : DimDialogFragment(R.layout.dialog_app_token) {

    interface TokenDialogCallBack {
        fun onDismiss()
        fun onConfirm(target: String)
    }

    /**
     * These are kept only in fields, so a dialog recreated by the system has no data and closes
     * itself at once.
     */
    private var tokenInfo: TokenInfo? = null
    private var callBack: TokenDialogCallBack? = null

    fun setData(info: TokenInfo, callBack: TokenDialogCallBack) {
        this.tokenInfo = info
        this.callBack = callBack
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val info = tokenInfo
        if (info == null) {
            dismissAllowingStateLoss()
            return
        }
        view.findViewById<TextView>(R.id.tv_title).text = info.popup_name
        showImage(view.findViewById(R.id.iv_banner), info.banner)
        showText(view.findViewById(R.id.tv_tips), info.tips)
        showImage(view.findViewById(R.id.iv_image), info.mid_info?.img ?: "")
        showText(view.findViewById(R.id.tv_name), info.mid_info?.txt ?: "")
        showText(view.findViewById(R.id.tv_desc), info.mid_info?.desc ?: "")
        // A price shows only when it is above zero, written as a yuan sign and the float, so 9.9f
        // gives ¥9.9; zero or less hides the view.
        showText(view.findViewById(R.id.tv_new_price), if (info.price > 0f) "¥${info.price}" else "")
        val oldPrice = view.findViewById<TextView>(R.id.tv_old_price)
        showText(oldPrice, if (info.del_price > 0f) "¥${info.del_price}" else "")
        // The strike-through is always set, but it only shows when the old price is visible.
        oldPrice.paintFlags = oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        showText(view.findViewById(R.id.tv_content), info.txt)
        view.findViewById<TextView>(R.id.btn_ok).run {
            // An empty button text falls back to the default label.
            text = info.btn_txt.ifEmpty { "立即查看" }
            setOnClickListener {
                // The dialog does not close itself here; the callback decides what to do with the
                // target.
                callBack?.onConfirm(info.target)
            }
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    private fun showText(textView: TextView, text: String) {
        textView.text = text
        textView.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun showImage(imageView: ImageView, url: String) {
        if (url.isEmpty()) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            ImageLoader.loadImage(imageView, url)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callBack?.onDismiss()
    }
}
