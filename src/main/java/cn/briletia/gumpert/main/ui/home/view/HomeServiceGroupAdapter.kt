/*
 * Shows privileges as grid cells: an icon, a title, a subheading, and an optional flag tag.
 * HomePrivilegePagerAdapter creates one of these per page, fills it with replaceItems and sets its
 * click listener.
 */
package cn.briletia.gumpert.main.ui.home.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.Privilege
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder
import app.client.core.common.utils.view.gone
import foundation.android.base.common.widget.view.image.ImageLoader
import app.client.core.common.utils.view.visible
import kotlinx.android.synthetic.main.item_view_home_service.view.*

class HomeServiceGroupAdapter :
    BaseRecyclerViewAdapter<Privilege, HomeServiceGroupAdapter.HomeServiceViewHolder>() {

    // Every cell uses the same layout, whatever the viewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeServiceViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_home_service, parent, false)
        return HomeServiceViewHolder(itemView)
    }



    class HomeServiceViewHolder(itemView: View) : BaseRecyclerViewHolder<Privilege>(itemView) {
        override fun bindItem(data: Privilege, position: Int) {
            // The icon comes from pic_url through ImageLoader. Title and subhead are set as plain
            // text.
            ImageLoader.loadImage(
                itemView.iv_service_icon, data.pic_url
            )
            itemView.tv_service_name.text = data.title
            itemView.tv_service_caption.text = data.subhead
            // An empty flag hides the tag with gone(), and a non-empty one shows it with that
            // text. Both cases are set on every bind, so recycled cells show no stale tag.
            if (data.flag.isNotEmpty()) {
                itemView.tv_tag.text = data.flag
                itemView.tv_tag.visible()
            } else {
                itemView.tv_tag.gone()
            }
        }
    }
}
