/*
 * Feeds PrivilegeService items into a banner from the bannerview library. The base adapter
 * inflates the layout returned by getLayoutId and wraps it in the inner ViewHolder. It then
 * forwards each bind to that holder, which loads the icon and reports taps to the listener given
 * at construction.
 */
package cn.briletia.gumpert.main.ui.privilege.adapter

import android.view.View
import android.view.ViewGroup
import foundation.android.base.common.widget.view.image.load
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.PrivilegeService
import cn.briletia.gumpert.main.widget.RoundCoordinateImageView
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class PrivilegeBannerAdapter(val listener: OnPrivilegeServiceClickListener) :
    BaseBannerAdapter<PrivilegeService>() {

    override fun createViewHolder(parent: ViewGroup, itemView: View, viewType: Int): BaseViewHolder<PrivilegeService> {
        return ViewHolder(itemView)
    }

    override fun bindData(
        holder: BaseViewHolder<PrivilegeService>,
        data: PrivilegeService,
        position: Int,
        pageSize: Int
    ) {
        // Delegates, so the holder owns all per-item view work.
        holder.bindData(data, position, pageSize)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_view_privilege_banner
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<PrivilegeService>(itemView) {

        override fun bindData(data: PrivilegeService, position: Int, pageSize: Int) {
            val iconImageView = itemView.findViewById<RoundCoordinateImageView>(R.id.banner_image)
            load(iconImageView, data.icon)

            // The click listener is replaced on each bind, so a reused view reports the item and
            // position it was last bound to.
            itemView.setOnClickListener {
                listener.onBannerClick(data, position)
            }
        }
    }

    /**
     * Implemented by the banner's host to react to taps. The position passed is the one given to
     * bindData.
     */
    interface OnPrivilegeServiceClickListener {

        fun onBannerClick(service: PrivilegeService, position: Int): Unit
    }
}
