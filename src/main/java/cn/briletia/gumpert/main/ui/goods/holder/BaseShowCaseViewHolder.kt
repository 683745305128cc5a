/*
 * Fixes the view-holder type shared by ad and goods rows of the showcase list, so that they bind
 * ObviTroDataWrapper<RecommendGood> items.
 */
package cn.briletia.gumpert.main.ui.goods.holder

import android.view.View

import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder

abstract class BaseShowCaseViewHolder(itemView: View) :
    BaseRecyclerViewHolder<ObviTroDataWrapper<RecommendGood>>(itemView)
