/*
 * Shows a list of CommonService entries as rows with a title, subtitle, icon and optional tag, and
 * passes row taps to the listener given at construction. setServices replaces the whole list and
 * triggers a full redraw. RecyclerView then inflates rows through onCreateViewHolder. It fills
 * each row through onBindViewHolder, which reads the current list, delegates the views to the
 * holder's bind and attaches a click handler that captures that row's service.
 */
package cn.briletia.gumpert.main.ui.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CommonService
import foundation.android.base.common.widget.view.image.ImageLoader

class MineServicesAdapter(val listener: OnServiceItemClickListener) : RecyclerView.Adapter<MineServicesAdapter.ServiceItemViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setServices is called; the given list is
     * stored by reference.
     */
    private var services: List<CommonService> = emptyList()

    override fun onBindViewHolder(holder: ServiceItemViewHolder, position: Int) {
        val service = services[position]
        holder.bind(service)
        // The handler is set again on every bind because holders are reused, so a tap always
        // reports the service bound last to that row.
        holder.itemView.setOnClickListener {
            listener.onServiceClicked(service)
        }
    }

    fun setServices(services: List<CommonService>) {
        this.services = services
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return services.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_mine_service, parent, false)
        return ServiceItemViewHolder(view)
    }

    inner class ServiceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(service: CommonService) {
            itemView.findViewById<TextView>(R.id.tv_service_name).text = service.title
            itemView.findViewById<TextView>(R.id.tv_service_caption).text = service.subtitle
            ImageLoader.loadImage(itemView.findViewById(R.id.iv_service_icon), service.icon)

            // An empty flag hides the tag. The else branch matters because a reused row could
            // still show the tag of the service it held before.
            if (service.flag.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_tag).text = service.flag
                itemView.findViewById<TextView>(R.id.tv_tag).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_tag).visibility = View.GONE
            }
        }
    }

    interface OnServiceItemClickListener {
        fun onServiceClicked(service: CommonService)
    }
}
