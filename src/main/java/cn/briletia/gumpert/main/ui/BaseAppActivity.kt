/*
 * Extends BaseActivity with status bar setup, a shared loading dialog, a main-page dialog observer
 * and an optional gray filter. Subclasses change behavior by overriding the open hooks. onCreate
 * sets up the observer and gray once, onResume reapplies the status bar, and onDestroy closes a
 * dialog that is still showing.
 */
package cn.briletia.gumpert.main.ui

import android.os.Bundle

import cn.briletia.gumpert.common.base.BaseActivity
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.account.setting.SettingsActivity
import cn.briletia.gumpert.main.ui.guide.GuideActivity
import cn.briletia.gumpert.main.ui.main.MainActivity
import cn.briletia.gumpert.main.ui.main.MainPageDialogDelegate
import cn.briletia.gumpert.main.ui.splash.SplashActivity

import com.gyf.immersionbar.ImmersionBar

import app.shared.core.support.view.dialog.LoadingDialog
import app.shared.core.support.view.GrayHelper
import app.startup.AppConfigManager
import app.client.core.common.utils.storage.prefs.getPreference

abstract class BaseAppActivity : BaseActivity() {

    /**
     * Created on the first showProgressDialog call and reused for every later call on this
     * activity.
     */
    private var progressDialog: LoadingDialog? = null

    open fun getStatusBarColorId(): Int {
        return R.color.color_ffffff
    }

    open fun needGray(): Boolean {
        return false
    }

    open fun needImmersionBar(): Boolean {
        return true
    }

    open fun shouldAdaptKeyboard(): Boolean {
        return false
    }

    protected open fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.fitsSystemWindows(true)//使用该属性,必须指定状态栏颜色
        immersionBar.keyboardEnable(shouldAdaptKeyboard())//解决软键盘与底部输入框冲突问题
        immersionBar.statusBarColor(getStatusBarColorId())
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
    }

    /**
     * Does nothing when no dialog has been created yet or when it is already hidden.
     */
    protected fun dismissProgressDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog(this)
        }
        progressDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Exact class names are compared, so only these three classes are skipped. The observer is
        // added only once the PREF_PRIVATE_REMIND_SHOWED preference is true, and that preference
        // counts as false when unset.
        if (javaClass.name != GuideActivity::class.java.name
            && javaClass.name != SplashActivity::class.java.name
            && javaClass.name != SettingsActivity::class.java.name
            && getPreference(SplashActivity.PREF_PRIVATE_REMIND_SHOWED, false)
        ) {
            lifecycle.addObserver(MainPageDialogDelegate(this))
        }
        val decorView = window.decorView
        if (needGray()) {
            val greyOpen = AppConfigManager.isGreyOpen()
            // Only a value equal to true selects 0f, and any other result selects 1f.
            if (true == greyOpen) {
                GrayHelper.getInstance().applyGray(decorView, 0f)
            } else {
                GrayHelper.getInstance().applyGray(decorView, 1f)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
    }

    /**
     * Runs on every resume, so the status bar settings are applied again when the user returns to
     * this screen.
     */
    override fun onResume() {
        super.onResume()
        if (needImmersionBar()) {
            initImmersionBar()
        }
    }

    override fun getDefaultTargetClass(): Class<*>? {
        return MainActivity::class.java
    }
}
