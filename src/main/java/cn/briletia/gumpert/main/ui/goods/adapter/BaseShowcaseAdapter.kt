/*
 * Builds a paged showcase list where ad rows are inserted among goods rows, and each row's view
 * type comes from its wrapper's type. Each appended page first moves the ad slot to 5 or 6 rows
 * past the old end. addAd then inserts at that slot, and removeAd drops a matching ad. Ad rows are
 * created and bound here, while other rows go to the subclass and the base adapter. clearItems
 * resets both counters so the spacing starts over.
 */
package cn.briletia.gumpert.main.ui.goods.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.main.ui.BasePageableRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.goods.holder.BaseShowCaseViewHolder
import cn.briletia.gumpert.main.ui.goods.holder.ShowcaseAdHolder

abstract class BaseShowcaseAdapter : BasePageableRecyclerViewAdapter<ObviTroDataWrapper<RecommendGood>, BaseShowCaseViewHolder>() {

    protected var adPosition = 0//广告当前应处于的位置
    protected var adCount = 0//已展示广告的个数
    //下一个广告位于当前列表末尾之后第5或第6个位置，按广告数奇偶交替
    private fun recalcAdPosition() {
        // The net effect sets adPosition to itemCount + 5 or itemCount + 6, counted before the new
        // page is added; for example, 20 rows with adCount 0 gives 25.
        adPosition += if (adCount % 2 == 0) {
            itemCount - adPosition + 5
        } else {
            itemCount - adPosition + 6
        }
    }

    override fun appendItems(source: MutableList<ObviTroDataWrapper<RecommendGood>>) {
        // This runs before super so that itemCount is still the old length when the slot is
        // computed.
        recalcAdPosition()
        super.appendItems(source)
    }

    override fun getItemViewType(position: Int): Int {
        val item = mDataList[position]
        return item.type.value
    }

    override fun clearItems() {
        super.clearItems()
        adPosition = 0
        adCount = 0
    }

    /**
     * This is for the GridLayoutManager showing this adapter; ad rows fill two spans and every
     * other row fills one.
     */
    fun getSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (getItemViewType(position) == DataType.OBVITRO.value) {
                    2
                } else {
                    1
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseShowCaseViewHolder, position: Int) {
        if (getItemViewType(position) == DataType.OBVITRO.value) {
            holder.bindItem(mDataList[position], position)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseShowCaseViewHolder {
        return if (viewType == DataType.OBVITRO.value) {

            ShowcaseAdHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_view_mine_showcase_ad, parent, false)
            )
        } else {
            createItemViewHolder(parent, viewType)
        }
    }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseShowCaseViewHolder

    fun addAd(wrappedAd: ObviTroDataWrapper<RecommendGood>) {
        val count = itemCount
        // If the page added fewer rows than the offset, the slot lies past the end and this ad is
        // not added.
        if (adPosition in 0..count) {
            adCount++
            mDataList.add(adPosition, wrappedAd)
            // Every row from the insert point on shifts down by one.
            notifyItemInserted(adPosition)
            // Moves the slot to the current end, so another addAd before the next page is appended
            // places its ad there.
            adPosition = itemCount
        }

    }

    fun removeAd(nativeAd: NebulaeNativeAd) {
        // Matches on the advertising field rather than on the wrapper itself, and returns quietly
        // when no ad matches.
        val adItem =
            mDataList.find { (it.nativeAd?.advertising == nativeAd.advertising) } ?: return
        val position = mDataList.indexOf(adItem)
        if (position >= 0) {
            mDataList.removeAt(position)
            // Lowering adCount flips the parity that chooses the 5 or 6 offset for the next page.
            adCount--
            notifyItemRemoved(position)
        }
    }
}
