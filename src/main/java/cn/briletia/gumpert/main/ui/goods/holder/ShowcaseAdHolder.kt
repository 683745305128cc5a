/*
 * Renders a wrapped native ad into the row's ad_container card through NativeAdRenderer. Binding a
 * wrapper whose nativeAd is null makes no call to the renderer.
 */
package cn.briletia.gumpert.main.ui.goods.holder

import android.view.View

import androidx.cardview.widget.CardView

import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.RecommendGood

import lib.core.ad.render.NativeAdRenderer

class ShowcaseAdHolder(itemView: View) :
    BaseShowCaseViewHolder(itemView) {
    override fun bindItem(
        data: ObviTroDataWrapper<RecommendGood>,
        position: Int
    ) {
        if (data.nativeAd != null) {
            NativeAdRenderer.showNativeAd(data.nativeAd, itemView.findViewById<CardView>(R.id.ad_container));
        }
    }
}
