/*
 * Showcase adapter for the mine screen that keeps all of BaseShowcaseAdapter's behaviour and only
 * supplies its own row layout and holder.
 */
package cn.briletia.gumpert.main.ui.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.goods.adapter.BaseShowcaseAdapter
import cn.briletia.gumpert.main.ui.goods.holder.BaseShowCaseViewHolder
import cn.briletia.gumpert.main.ui.mine.holder.MineShowcaseGoodsViewHolder

class MineShowcaseAdapter : BaseShowcaseAdapter() {
    /**
     * viewType is ignored, so every item gets the same layout and holder type.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseShowCaseViewHolder {
        return MineShowcaseGoodsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_view_mine_showcase, parent, false))
    }
}
