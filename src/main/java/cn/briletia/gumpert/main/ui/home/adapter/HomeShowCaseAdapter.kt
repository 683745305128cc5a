/*
 * Makes the cards for the shared showcase list: every row is built from the
 * item_view_home_showcase layout and handed to a HomeShowcaseGoodsViewHolder, which does the
 * binding.
 */
package cn.briletia.gumpert.main.ui.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.goods.adapter.BaseShowcaseAdapter
import cn.briletia.gumpert.main.ui.goods.holder.BaseShowCaseViewHolder
import cn.briletia.gumpert.main.ui.home.holder.HomeShowcaseGoodsViewHolder

class HomeShowCaseAdapter : BaseShowcaseAdapter() {
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseShowCaseViewHolder {
        // The viewType is ignored, so every row gets the same holder and layout.
        return HomeShowcaseGoodsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_home_showcase, parent, false)
        )
    }
}
