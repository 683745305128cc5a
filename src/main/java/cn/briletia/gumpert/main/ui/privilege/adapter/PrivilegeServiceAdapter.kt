/*
 * Shows privileges as cells inflated from item_view_privilege, each with a title, subhead, an icon
 * loaded from pic_url, and an optional tag. The binding matches PrivilegeGroupItemsAdapter. Item
 * storage, click handling and bind dispatch come from BaseRecyclerViewAdapter.
 */
package cn.briletia.gumpert.main.ui.privilege.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import foundation.android.base.common.widget.view.image.load
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.Privilege
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder

class PrivilegeServiceAdapter : BaseRecyclerViewAdapter<Privilege, PrivilegeServiceAdapter.PrivilegeServiceViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivilegeServiceViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_privilege, parent, false)
        return PrivilegeServiceViewHolder(itemView)
    }

    inner class PrivilegeServiceViewHolder(itemView: View) : BaseRecyclerViewHolder<Privilege>(itemView) {
        override fun bindItem(data: Privilege, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_service_name).text = data.title
            itemView.findViewById<TextView>(R.id.tv_service_caption).text = data.subhead
            val picView = itemView.findViewById<ImageView>(R.id.iv_service_icon)
            load(picView, data.pic_url)
            // An empty flag hides the tag with GONE, so it takes no room. Only the visible branch
            // sets the text, but both branches set visibility, since a reused holder keeps its
            // previous item's state.
            if(data.flag.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_tag).text = data.flag
                itemView.findViewById<TextView>(R.id.tv_tag).visibility = View.VISIBLE
            }else{
                itemView.findViewById<TextView>(R.id.tv_tag).visibility = View.GONE
            }

        }
    }
}
