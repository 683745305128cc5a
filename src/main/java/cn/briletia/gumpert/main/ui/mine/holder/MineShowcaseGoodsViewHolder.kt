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

import framework.app.base.business.view.ext.visibilityGone
import framework.app.base.business.view.ext.visibilityVisible

import g.d.a.c.d.a.A
import g.d.a.c.d.a.k_2
import g.d.a.g.b.b_2

/**
 * Binds one showcase product card; every optional label is shown or hidden on each bind, so a
 * recycled view never keeps the previous item's state.
 */
class MineShowcaseGoodsViewHolder(itemView: View) : BaseShowCaseViewHolder(itemView) {

    override fun bindData(data: ObviTroDataWrapper<RecommendGood>, position: Int) {
        // A wrapper without data leaves the view untouched, still showing whatever it was last
        // bound to.
        val itemData = data.data ?: return
        val optionImg = b_2.a_2().a(true).a()

        Glide.with(itemView.findViewById<ImageView>(R.id.iv_image)).c().load(itemData.pic_url)
            .a(g.d.a.c.d.c.b_2.b(optionImg))
            .a(k_2(), A(10))
            .d(500).a(itemView.findViewById<ImageView>(R.id.iv_image))

        itemView.findViewById<RichText>(R.id.rtv_title).setRichText(
                RichText.build("", mutableListOf(itemData.supplier_logo),itemData.title))

        // Each optional label pairs setting text with making it visible, and an empty string hides
        // it, because recycled views may have been hidden by an earlier item.
        if(itemData.ticket_text_str.isNotEmpty()){
            itemView.findViewById<TextView>(R.id.tv_coupon).text = itemData.ticket_text_str
            itemView.findViewById<TextView>(R.id.tv_coupon).visibilityVisible()
        }else{
            itemView.findViewById<TextView>(R.id.tv_coupon).visibilityGone()
        }
        if(itemData.rc_text.isNotEmpty()){
            itemView.findViewById<TextView>(R.id.tv_kick_back).text = StringUtils.toStyledText(itemData.rc_text)
            itemView.findViewById<TextView>(R.id.tv_kick_back).visibilityVisible()
        }else{
            itemView.findViewById<TextView>(R.id.tv_kick_back).visibilityGone()
        }
        // The price is always shown, with the "到手价" prefix added before styling.
        itemView.findViewById<TextView>(R.id.tv_new_price).text = StringUtils.toStyledText("到手价"+itemData.price_str)

        if(itemData.del_price_str.isNotEmpty()){
            // Assigning flags replaces every existing paint flag with strike-through alone rather
            // than adding to them.
            itemView.findViewById<TextView>(R.id.tv_old_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            itemView.findViewById<TextView>(R.id.tv_old_price).text = "原价${itemData.del_price_str}"
            itemView.findViewById<TextView>(R.id.tv_old_price).visibilityVisible()
        }else{
            itemView.findViewById<TextView>(R.id.tv_old_price).visibilityGone()
        }
    }
}
