/*
 * Shows CommonService items as pages of a banner view: getLayoutId gives the page layout, and
 * bindData loads each item's icon into that page's banner_image view.
 */
package cn.briletia.gumpert.main.ui.home.adapter

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CommonService
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import foundation.android.base.common.widget.view.image.ImageLoader
import kotlinx.android.synthetic.main.item_view_home_event_banner.view.*

class HomeEventBannerAdapter : BaseBannerAdapter<CommonService>() {
    override fun bindData(
        holder: BaseViewHolder<CommonService>,
        data: CommonService,
        position: Int,
        pageSize: Int
    ) {
        // Only the icon is bound; position and pageSize go unused, so every page looks the same
        // apart from its image.
        ImageLoader.loadImage(
            holder.itemView.banner_image,
            data.icon
        )
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_view_home_event_banner
    }
}
