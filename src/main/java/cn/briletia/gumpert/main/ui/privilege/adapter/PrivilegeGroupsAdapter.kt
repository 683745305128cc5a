/*
 * Lists privilege groups, each row inflated from item_view_privilege_group with a nested
 * three-column grid of that group's privileges. Each holder owns one PrivilegeGroupItemsAdapter
 * and reloads it on every bind. Clicks on grid cells pass through a
 * PrivilegeGroupItemClickListener, built from this adapter and the bound group, on their way to
 * the OnPrivilegeClickListener passed in.
 */
package cn.briletia.gumpert.main.ui.privilege.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.Privilege
import cn.briletia.gumpert.main.model.beans.PrivilegesGroup
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder
import app.core.kit.main.ui.privilege.adapter.PrivilegeGroupItemClickListener

class PrivilegeGroupsAdapter(val listener: OnPrivilegeClickListener) :
    BaseRecyclerViewAdapter<PrivilegesGroup, BaseRecyclerViewHolder<PrivilegesGroup>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<PrivilegesGroup> {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_view_privilege_group, parent, false)
        return PrivilegeGroupsViewHolder(itemView)
    }

    inner class PrivilegeGroupsViewHolder(itemView: View) : BaseRecyclerViewHolder<PrivilegesGroup>(itemView) {
        /**
         * Created once per holder and reused across binds, so a reused row swaps in new items
         * instead of building a new adapter.
         */
        private val itemsAdapter: PrivilegeGroupItemsAdapter = PrivilegeGroupItemsAdapter()
        override fun bindItem(data: PrivilegesGroup, position: Int) {

            val recyclerView = itemView.findViewById<RecyclerView>(R.id.items_recycler_view)
            // The layout manager and adapter are reassigned on every bind, not once when the
            // holder is created.
            recyclerView.setLayoutManager(GridLayoutManager(itemView.context, 3))
            recyclerView.setAdapter(itemsAdapter)

            itemsAdapter.replaceItems(data.privileges)
            // Rebuilt on each bind so the listener carries the group currently shown in this row.
            itemsAdapter.setNonNullItemClickListener(PrivilegeGroupItemClickListener(this@PrivilegeGroupsAdapter, data))
        }
    }

    interface OnPrivilegeClickListener {
        /**
         * Which group name and position arrive here is decided by PrivilegeGroupItemClickListener.
         */
        fun onPrivilegeClick(privilege: Privilege, groupName: String, position: Int): Unit
    }
}
