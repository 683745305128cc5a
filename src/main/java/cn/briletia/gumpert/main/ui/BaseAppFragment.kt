/*
 * Base fragment with the same status bar hooks as the activity, which also reports the page start
 * on resume and the page end on pause to AppInitializer under getPageName.
 */
package cn.briletia.gumpert.main.ui

import android.os.Bundle

import cn.briletia.gumpert.common.base.BaseFragment
import cn.briletia.gumpert.main.R

import com.gyf.immersionbar.ImmersionBar

import app.client.core.push.AppInitializer

abstract class BaseAppFragment : BaseFragment() {
    open fun getStatusBarColorId(): Int {
        return R.color.color_ffffff
    }

    open fun needImmersionBar(): Boolean {
        return true
    }

    open fun shouldAdaptKeyboard(): Boolean {
        return false
    }

    /**
     * ImmersionBar.with receives the fragment itself, not its activity.
     */
    protected open fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.fitsSystemWindows(true);//使用该属性,必须指定状态栏颜色
        immersionBar.keyboardEnable(shouldAdaptKeyboard());//解决软键盘与底部输入框冲突问题
        immersionBar.statusBarColor(getStatusBarColorId())
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The body is empty, so click reports from either overload have no effect.
     */
    fun reportCommonClickEvent(module: String, element: String) {
        // do nothing.
    }

    fun reportCommonClickEvent(element: String) {
        reportCommonClickEvent("", element)
    }

    override fun onResume() {
        super.onResume()
        if (needImmersionBar()) {
            initImmersionBar()
        }
        // Reports only while a context is attached, and the start here pairs with the end in
        // onPause under the same page name.
        context?.let {
            AppInitializer.reportPageStart(it, getPageName())
        }
    }

    override fun onPause() {
        super.onPause()
        context?.let {
            AppInitializer.reportPageEnd(it, getPageName())
        }
    }
}
