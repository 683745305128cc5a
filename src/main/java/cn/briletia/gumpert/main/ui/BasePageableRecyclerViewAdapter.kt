package cn.briletia.gumpert.main.ui

/**
 * page holds the next page to request: it starts at 1 and goes up by one on each append.
 */
abstract class BasePageableRecyclerViewAdapter<T, VH : BaseRecyclerViewHolder<T>> :
    BaseRecyclerViewAdapter<T, VH>() {
    var page: Int = 1
        private set

    fun resetPage() {
        page = 1
    }

    override fun appendItems(source: MutableList<T>) {
        super.appendItems(source)
        page += 1
    }

    /**
     * Replacing the list counts as a fresh first page, so page goes back to 1.
     */
    override fun replaceItems(source: MutableList<T>) {
        super.replaceItems(source)
        page = 1
    }

    override fun clearItems() {
        super.clearItems()
        page = 1
    }
}
