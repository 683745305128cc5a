/*
 * Shows CommonService items as pages of the top banner: getLayoutId gives the page layout, and
 * bindData loads each item's icon into the page's banner_image view.
 */
package cn.briletia.gumpert.main.ui.home.adapter

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CommonService
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import foundation.android.base.common.widget.view.image.ImageLoader
import kotlinx.android.synthetic.main.item_view_home_top_banner.view.*

class HomeTopBannerAdapter : BaseBannerAdapter<CommonService>() {
    override fun bindData(
        holder: BaseViewHolder<CommonService>,
        data: CommonService,
        position: Int,
        pageSize: Int
    ) {
        // Position and pageSize are not used; each page shows only the item's icon.
        ImageLoader.loadImage(
            holder.itemView.banner_image,
            data.icon
        )
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_view_home_top_banner
    }

}
