/*
 * Renders the group navigation list and tracks one selected index. A row shows an image from
 * name_img when StringUtils.isUrl accepts it, and the group name otherwise. Each
 * PrivilegeNavTextView gets a state from its distance to the selection: BOTH when selected, UP
 * just above, DOWN just below, NEITHER otherwise. setSelectedIndex refreshes every row whose state
 * can change.
 */
package cn.briletia.gumpert.main.ui.privilege.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.client.core.common.utils.view.hideView
import foundation.android.base.common.widget.view.image.load
import app.client.core.common.utils.view.showView
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.PrivilegesGroup
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder
import cn.briletia.gumpert.main.widget.PrivilegeNavTextView

class PrivilegeNavAdapter : BaseRecyclerViewAdapter<PrivilegesGroup, PrivilegeNavAdapter.GroupsViewHolder>() {

    /**
     * Starts at 0, so the first group counts as selected before any call. No range check against
     * mDataList is made.
     */
    private var selectedIndex = 0

    /**
     * Moving the selection from 2 to 5 in a list of 8 notifies rows 2, 5, 3, 1, 6 and 4. That
     * covers every row whose state changes around both the old and the new selection.
     */
    fun setSelectedIndex(index: Int) {
        val originalIndex = selectedIndex
        selectedIndex = index

        notifyItemChanged(originalIndex)
        notifyItemChanged(selectedIndex)

        // Neighbours of the old and new selection redraw their edge state
        if (originalIndex < mDataList.size - 1) {
            notifyItemChanged(originalIndex + 1)
        }

        if (originalIndex > 0) {
            notifyItemChanged(originalIndex - 1)
        }

        // The first row has no upper neighbour and the last has no lower one, so those
        // notifications are skipped at the ends.
        if (selectedIndex < mDataList.size - 1) {
            notifyItemChanged(selectedIndex + 1)
        }

        if (selectedIndex > 0) {
            notifyItemChanged(selectedIndex - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupsViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_view_privilege_nav, parent, false)
        return GroupsViewHolder(itemView)
    }

    inner class GroupsViewHolder(itemView: View) : BaseRecyclerViewHolder<PrivilegesGroup>(itemView) {
        override fun bindItem(data: PrivilegesGroup, position: Int) {
            if (StringUtils.isUrl(data.name_img)) {
                // The name text is cleared so only the image shows, while the same view still
                // receives the selection state below.
                itemView.findViewById<PrivilegeNavTextView>(R.id.tv_group_name).text = ""
                val icon = itemView.findViewById<ImageView>(R.id.iv_group_icon)
                load(icon, data.name_img)
                showView(itemView.findViewById<ImageView>(R.id.iv_group_icon))
            } else {
                itemView.findViewById<PrivilegeNavTextView>(R.id.tv_group_name).text = data.name
                hideView(itemView.findViewById<ImageView>(R.id.iv_group_icon))
            }

            // When selectedIndex is 0, no row matches selectedIndex - 1, because positions start
            // at 0.
            val state = if (position == selectedIndex) {
                PrivilegeNavTextView.STATE.BOTH
            } else if (position == selectedIndex - 1) {
                PrivilegeNavTextView.STATE.UP
            } else if (position == selectedIndex + 1) {
                PrivilegeNavTextView.STATE.DOWN
            } else {
                PrivilegeNavTextView.STATE.NEITHER
            }
            itemView.findViewById<PrivilegeNavTextView>(R.id.tv_group_name).setState(state)
        }
    }
}
