/*
 * Fills one showcase card from a wrapped RecommendGood. It loads the picture with a cross-fade and
 * sets a rich-text title with the supplier logo as its only tag. Coupon, kickback and old-price
 * views are each shown or hidden depending on whether their string is empty.
 */
package cn.briletia.gumpert.main.ui.home.holder

import android.graphics.Paint
import android.view.View
import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.main.ui.goods.holder.BaseShowCaseViewHolder
import cn.briletia.gumpert.main.widget.RichText
import com.bumptech.glide.Glide
import app.client.core.common.utils.view.gone
import app.client.core.common.utils.view.visible
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import kotlinx.android.synthetic.main.item_view_home_showcase.view.*

class HomeShowcaseGoodsViewHolder(itemView: View) : BaseShowCaseViewHolder(itemView) {
    override fun bindItem(data: ObviTroDataWrapper<RecommendGood>, position: Int) {
        // With no data the method returns early. A recycled holder then keeps whatever it showed
        // before.
        val good = data.data ?: return
        Glide.with(itemView.iv_image).asDrawable().load(good.pic_url).transition(
            DrawableTransitionOptions.withCrossFade(
                DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
            )
        ).into(itemView.iv_image)
        // One-element list: the supplier logo is the only tag passed to the title.
        val tags = arrayOf(good.supplier_logo).toList()
        // The first argument is an empty string, and the title text follows the tags.
        itemView.rtv_title.setRichText(RichText.bindTitle("", tags, good.title))
        // An empty coupon string hides the view with gone(), so it takes up no space.
        if (good.ticket_text_str.isNotEmpty()) {
            itemView.tv_coupon.text = good.ticket_text_str
            itemView.tv_coupon.visible()
        } else {
            itemView.tv_coupon.gone()
        }
        if (good.rc_text.isNotEmpty()) {
            // rc_text is run through the same price formatter as the new price.
            itemView.tv_kick_back.text = StringUtils.formatPrice(good.rc_text)
            itemView.tv_kick_back.visible()
        } else {
            itemView.tv_kick_back.gone()
        }
        itemView.tv_new_price.text = StringUtils.formatPrice(good.price_str)
        if (good.del_price_str.isNotEmpty()) {
            // Strike-through is added to the existing paint flags.
            itemView.tv_old_price.paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
            // A fixed label is put in front of the raw del_price_str, which is not formatted.
            itemView.tv_old_price.text = "原价" + good.del_price_str
            itemView.tv_old_price.visible()
        } else {
            itemView.tv_old_price.gone()
        }
    }
}
