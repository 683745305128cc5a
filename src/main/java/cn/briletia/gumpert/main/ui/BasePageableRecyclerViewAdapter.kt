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
     * Replacing the list counts as a freshly loaded first page, so the next page to request is 2.
     */
    override fun replaceItems(source: MutableList<T>) {
        super.replaceItems(source)
        page = 2
    }

    override fun clearItems() {
        super.clearItems()
        page = 1
    }
}
