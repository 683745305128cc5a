/*
 * Shows a strip of CommonService icons and passes taps to the listener given at construction.
 * setServices replaces the list and redraws everything. Each holder looks up its ImageView once
 * when it is created. onBindViewHolder then loads the service icon into it and attaches a click
 * handler for that service.
 */
package cn.briletia.gumpert.main.ui.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CommonService
import foundation.android.base.common.widget.view.image.ImageLoader

class MineTabsAdapter(val listener: OnMineTabClickListener) : RecyclerView.Adapter<MineTabsAdapter.TabItemViewHolder>() {

    private var services: List<CommonService> = emptyList()

    override fun onBindViewHolder(holder: TabItemViewHolder, position: Int) {
        val service = services[position]
        ImageLoader.loadImage(holder.icon, service.icon)
        // Replaced on every bind since holders are recycled, so the tap reports the service
        // currently shown.
        holder.itemView.setOnClickListener {
            listener.onTabClicked(service)
        }
    }

    fun setServices(services: List<CommonService>) {
        this.services = services
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return services.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_mine_tabs, parent, false)
        return TabItemViewHolder(view)
    }

    inner class TabItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so repeated binds skip the view search.
         */
        val icon: ImageView = itemView.findViewById(R.id.iv_service)
    }

    interface OnMineTabClickListener {
        fun onTabClicked(service: CommonService)
    }
}
