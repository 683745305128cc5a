/*
 * The top-level functions and View extensions all delegate to the two ViewUtils methods, so every
 * show or hide variant acts the same.
 */
package app.client.core.common.utils.view

import android.view.View

/**
 * Visibility helpers: VISIBLE or GONE. A null view is ignored.
 */
object ViewUtils {

    @JvmStatic
    fun show(v: View?) {
        v?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(v: View?) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        v?.visibility = View.GONE
    }
}

fun showView(v: View?) = ViewUtils.show(v)

fun hideView(v: View?) = ViewUtils.hide(v)

fun View.show() = ViewUtils.show(this)

fun View.hide() = ViewUtils.hide(this)

fun View.visible() = ViewUtils.show(this)

fun View.gone() = ViewUtils.hide(this)

fun View.visibilityVisible() = ViewUtils.show(this)

fun View.visibilityGone() = ViewUtils.hide(this)
