/*
 * Generic RecyclerView adapter over a mutable list that sends item clicks to one listener. Each
 * bound holder gets a click handler that looks up the item by the position from bind time.
 * Replacing or clearing the list redraws everything, while appending notifies only the inserted
 * range.
 */
package cn.briletia.gumpert.main.ui

import android.view.View

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter<T, VH : BaseRecyclerViewHolder<T>> :
    RecyclerView.Adapter<VH>() {
    /**
     * This list is public and mutable, so code that changes it directly must notify the adapter
     * itself.
     */
    var mDataList: MutableList<T> = mutableListOf()

    private var itemClickListener: OnItemClickListener<in T>? = null

    fun setItemClickListener(listener: OnItemClickListener<in T>?) {
        itemClickListener = listener
    }

    fun setNonNullItemClickListener(listener: OnItemClickListener<in T>) {
        itemClickListener = listener
    }

    open fun replaceItems(source: MutableList<T>) {
        mDataList.clear()
        source.apply { mDataList.addAll(this) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    @CallSuper
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.setOnClickListener {
            dispatchItemClick(
                this,
                position,
                it
            )
        }
        val data: T = mDataList[position]
        holder.bindItem(data, position)
    }

    /**
     * With 5 items and 3 appended, startIndex is 5, so positions 5 to 7 are reported as inserted.
     */
    open fun appendItems(source: MutableList<T>) {
        val startIndex: Int = itemCount
        source.apply {
            mDataList.addAll(this)
            notifyItemRangeInserted(startIndex, size);
        }
    }

    open fun clearItems() {
        mDataList.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns null instead of throwing for any position outside 0 until size, such as -1 or size
     * itself.
     */
    fun getItemAt(position: Int): T? {
        return if (position in (0 until mDataList.size)) {
            mDataList[position]
        } else {
            null
        }
    }

    companion object {
        @JvmStatic
        fun <T> dispatchItemClick(
            adapter: BaseRecyclerViewAdapter<T, out BaseRecyclerViewHolder<T>>,
            position: Int,
            view: View
        ) {
            // When no listener is set, the click is ignored.
            val listener: BaseRecyclerViewAdapter.OnItemClickListener<in T>? = adapter.itemClickListener
            listener?.onItemClick(adapter.mDataList[position], position)
        }
    }

    fun getItemClickListener(): OnItemClickListener<T>? {
        return itemClickListener as OnItemClickListener<T>?
    }

    interface OnItemClickListener<T> {
        fun onItemClick(item: T, position: Int)
    }

}
