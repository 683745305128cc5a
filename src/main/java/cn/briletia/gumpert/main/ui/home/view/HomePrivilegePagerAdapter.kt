/*
 * Pages groups of privileges, and each page holds a five-column grid of HomeServiceGroupAdapter
 * cells. replaceGroups fills the pages. Clicks in any grid reach the single callback stored here
 * through a PrivilegeClickListener built on this adapter.
 */
package cn.briletia.gumpert.main.ui.home.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.HomePrivilegeGroup
import cn.briletia.gumpert.main.model.beans.Privilege
import home.privilege.PrivilegeClickListener
import kotlinx.android.synthetic.main.item_view_home_service_group.view.*

class HomePrivilegePagerAdapter :
    RecyclerView.Adapter<HomePrivilegePagerAdapter.HomeServicePageViewHolder>() {

    private val groups: ArrayList<HomePrivilegeGroup> = ArrayList()

    // Defaults to a no-op, so clicks before setItemClickCallback do nothing.
    private var callback: (privilege: Privilege) -> Unit = {}

    // Clears and refills the list, then redraws every page.
    fun replaceGroups(newData: List<HomePrivilegeGroup>) {
        groups.clear()
        groups.addAll(newData)
        notifyDataSetChanged()
    }

    // Throws IndexOutOfBoundsException for a position outside the current groups.
    fun getGroup(position: Int): HomePrivilegeGroup {
        return groups[position]
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    // A group with null privileges shows an empty grid.
    override fun onBindViewHolder(holder: HomeServicePageViewHolder, position: Int) {
        val item = groups[position]
        holder.bindPrivileges(item.privileges ?: arrayListOf())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeServicePageViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_home_service_group, parent, false)
        return HomeServicePageViewHolder(itemView)
    }

    fun setItemClickCallback(callback: (privilege: Privilege) -> Unit) {
        this.callback = callback
    }

    // Public accessor that PrivilegeClickListener can use to reach the current callback.
    fun getCallback(): (privilege: Privilege) -> Unit {
        return callback
    }

    inner class HomeServicePageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each page holder keeps its own inner adapter, which is reused when the holder is
         * rebound.
         */
        private val serviceAdapter = HomeServiceGroupAdapter()

        fun bindPrivileges(items: ArrayList<Privilege>) {
            // A new GridLayoutManager is made on every bind. For example, 7 privileges fill one
            // row of 5 and a second row of 2.
            itemView.rv_home_services.layoutManager = GridLayoutManager(itemView.context, 5)
            itemView.rv_home_services.adapter = serviceAdapter
            // Replacing the items refreshes this page's grid with the new group's privileges.
            serviceAdapter.replaceItems(items)
            // The listener reads callback when a click happens, so a callback set later still takes
            // effect.
            serviceAdapter.setNonNullItemClickListener(PrivilegeClickListener(this@HomePrivilegePagerAdapter))
        }

    }
}
