/*
 * Binds one recommended goods item into a showcase row: it loads the product image, builds the
 * title from the supplier logo and title text, and fills the price and promotion labels.
 * Everything happens in bindItem. Each optional label is shown with its text when that text is
 * non-empty and hidden otherwise.
 */
package cn.briletia.gumpert.main.ui.mine.holder

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.main.ui.goods.holder.BaseShowCaseViewHolder
import cn.briletia.gumpert.main.widget.RichText

import com.bumptech.glide.Glide

import app.client.core.common.utils.view.visibilityGone
import app.client.core.common.utils.view.visibilityVisible

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

class MineShowcaseGoodsViewHolder(itemView: View) : BaseShowCaseViewHolder(itemView) {

    override fun bindItem(data: ObviTroDataWrapper<RecommendGood>, position: Int) {
        // With no wrapped data the method returns before touching any view, so the row's views are
        // left unchanged.
        val itemData = data.data ?: return
        val crossFadeFactory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

        // The image cross-fades in, is center-cropped and then given corners rounded by 10 pixels,
        // and Glide's override(500) requests it at 500 by 500.
        Glide.with(itemView.findViewById<ImageView>(R.id.iv_image)).asDrawable().load(itemData.pic_url)
            .transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory))
            .transform(CenterCrop(), RoundedCorners(10))
            .override(500).into(itemView.findViewById<ImageView>(R.id.iv_image))

        // The first argument is an empty string, and the logo list holds only the supplier logo.
        itemView.findViewById<RichText>(R.id.rtv_title).setRichText(
                RichText.bindTitle("", mutableListOf(itemData.supplier_logo),itemData.title))

        // Setting visibility in both branches means a reused row shows or hides the coupon label
        // according to the current item only.
        if(itemData.ticket_text_str.isNotEmpty()){
            itemView.findViewById<TextView>(R.id.tv_coupon).text = itemData.ticket_text_str
            itemView.findViewById<TextView>(R.id.tv_coupon).visibilityVisible()
        }else{
            itemView.findViewById<TextView>(R.id.tv_coupon).visibilityGone()
        }
        if(itemData.rc_text.isNotEmpty()){
            itemView.findViewById<TextView>(R.id.tv_kick_back).text = StringUtils.formatPrice(itemData.rc_text)
            itemView.findViewById<TextView>(R.id.tv_kick_back).visibilityVisible()
        }else{
            itemView.findViewById<TextView>(R.id.tv_kick_back).visibilityGone()
        }
        // The new price is always shown; the fixed prefix is joined before formatPrice, so the
        // formatter gets the prefixed string.
        itemView.findViewById<TextView>(R.id.tv_new_price).text = StringUtils.formatPrice("到手价"+itemData.price_str)

        if(itemData.del_price_str.isNotEmpty()){
            // Strike-through is added to the existing paint flags.
            itemView.findViewById<TextView>(R.id.tv_old_price).paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
            // Unlike the other prices, the old price is not passed through formatPrice.
            itemView.findViewById<TextView>(R.id.tv_old_price).text = "原价${itemData.del_price_str}"
            itemView.findViewById<TextView>(R.id.tv_old_price).visibilityVisible()
        }else{
            itemView.findViewById<TextView>(R.id.tv_old_price).visibilityGone()
        }
    }
}
