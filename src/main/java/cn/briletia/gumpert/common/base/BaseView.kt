package cn.briletia.gumpert.common.base

/**
 * A small view controller: set up its views once, then bind its data.
 */
interface BaseView {
    /**
     * Call before bindData, as the base activity and fragment do.
     */
    fun initView()

    fun bindData()
}
