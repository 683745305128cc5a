/*
 * Base view holder whose subclasses bind one item of type T at its position.
 */
package cn.briletia.gumpert.main.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewHolder<in T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindItem(item: T, position: Int)
}
