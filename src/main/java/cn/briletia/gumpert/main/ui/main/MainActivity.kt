/*
 * Runs the app's main screen: a ViewPager, with swiping turned off, shows the pages of
 * MainPageTabAdapter, and a TabLayoutMediator from MainTabBinder pairs them with tab_layout. The
 * tabs are built from AppConfigManager's tab list in bindData and built again each time
 * AppConfigReadyEvent is posted; an empty list shows the error container instead, and its retry
 * button reloads the config. After each build, the selected tab may open an event dialog or go
 * through runAfterLogin first. A back press needs a second press within two seconds to exit, and
 * onNewIntent can switch to a tab named in the intent extras.
 */
package cn.briletia.gumpert.main.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.mobile.kit.common.coroutine.AppScopes
import app.startup.AppConfigManager
import app.startup.EventDialogManager
import app.main.dialog.InterstitialListener
import app.main.dialog.MainTabBinder
import app.main.dialog.MainTabSelectionListener
import app.client.core.push.AppInitializer
import app.startup.LoginGate
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.event.AppConfigReadyEvent
import cn.briletia.gumpert.main.model.beans.AppPopupWindowPage
import cn.briletia.gumpert.main.model.beans.MainPageTabType
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.ui.main.adapter.MainPageTabAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import thirdparty.utils.android.app.AppExitHelper

class MainActivity : BaseAppActivity() {

    private var exitPending = false
    /**
     * Built with the activity's fragment manager and lifecycle; initTabs replaces its tab list
     * whenever a non-empty config arrives.
     */
    private val tabAdapter = MainPageTabAdapter(supportFragmentManager, lifecycle)
    private var tabMediator: TabLayoutMediator? = null
    private var initialPopupAsked = false
    /**
     * Lazy and created only once, so initTabs removes and adds back this same instance; TabLayout
     * skips a listener that is already registered, so this line and the re-add in initTabs leave
     * one registration.
     */
    private val tabSelectionListener by lazy { MainTabSelectionListener(this) }


    override fun initView() {
        // Pages change only through tab selection or setCurrentItem, and offscreenPageLimit 5
        // keeps up to five pages on each side of the current one alive.
        view_pager.setUserInputEnabled(false)
        view_pager.offscreenPageLimit = 5
        view_pager.adapter = tabAdapter
        tv_retry.setOnClickListener(::onRetryClick)
    }

    override fun bindData() {
        initTabs()
        // The observer is bound to this activity, so events stop after it is destroyed; initTabs
        // has already run above with the list on hand at that time.
        LiveEventBus.get(AppConfigReadyEvent::class.java).observe(this) {
            onAppConfigReady(it)
        }
    }

    override fun initTabListener() {
        super.initTabListener()
        tab_layout.addOnTabSelectedListener(tabSelectionListener)
    }

    override fun onBackPressed() {
        hideSoftInput()
        if (exitPending) {
            AppExitHelper.exitApp()
        } else {
            // a second press within two seconds exits the app
            exitPending = true
            // After 2000 ms the flag is cleared, so a later press shows the toast again instead of
            // exiting.
            AppScopes.launch {
                delay(2000)
                exitPending = false
            }
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInitializer.initialize(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        (intent?.extras?.getSerializable(JUMP_TO_TAB_EXTRA) as? MainPageTabType)?.let { type ->
            tabAdapter.positionOf(type).takeIf { it >= 0 }?.let { pos ->
                view_pager.setCurrentItem(pos, false)
            }
        }
    }


    override fun needGray(): Boolean {
        return true
    }

    override fun getPageTitle(): String {
        return "主页"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun needImmersionBar(): Boolean {
        return false
    }


    private fun onRetryClick(v: View) {
        AppConfigManager.loadConfig()
    }

    private fun onAppConfigReady(event: AppConfigReadyEvent) {
        initTabs()
    }

    fun runAfterLogin(pid: String, action: () -> Unit) {
        // A true isAdvertOpen() runs the action at once, while false or null goes through
        // LoginGate with pid, and the InterstitialListener then runs the action.
        if (AppConfigManager.isAdvertOpen() == true) {
            action()
        } else {
            LoginGate.requireLogin(this, pid,
                InterstitialListener(this) {
                    action()
                })
        }
    }

    private fun initTabs() {
        val tabs = AppConfigManager.getTabList()
        if (tabs.isNotEmpty()) {
            // The mediator of the previous tab list would rebuild the tabs from that list. The
            // listener hears only the user's selections: the mediator's first one is handled below.
            tabMediator?.detach()
            tab_layout.removeOnTabSelectedListener(tabSelectionListener)
            tabAdapter.setTabs(tabs)
            tabMediator = MainTabBinder.attachTabs(tabs, view_pager, tab_layout)
            tab_layout.addOnTabSelectedListener(tabSelectionListener)

            error_container.visibility = View.GONE

            // The config list is indexed by the position that tab_layout has selected after the
            // mediator attached.
            val initTab = AppConfigManager.getTabList()[tab_layout.selectedTabPosition]
            if (initTab.pid.isEmpty()) {
                // Asked once: the tabs are built from the cached config, then again from the fresh one.
                if (!initialPopupAsked && (initTab.page_type == AppPopupWindowPage.HOME.value || initTab.page_type == AppPopupWindowPage.MALL.value)) {
                    initialPopupAsked = true
                    EventDialogManager.showForActivity(this, initTab.page_type)
                }
            } else {
                runAfterLogin(initTab.pid) {
                    // Clearing pid on this tab object means a later pass over the same object
                    // takes the empty-pid branch and no longer asks for login.
                    initTab.pid = ""
                    // After login, only WEB tabs open the event dialog.
                    if (MainPageTabType.of(initTab.type) == MainPageTabType.WEB) {
                        EventDialogManager.showForActivity(this, initTab.page_type)
                    }
                }
            }
        } else {
            // The error view stays visible until tv_retry reloads the config and
            // AppConfigReadyEvent reaches the observer in bindData.
            showErrorView()
        }
    }

    private fun showErrorView() {
        error_container.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Read in onNewIntent as the key of a serialized MainPageTabType.
         */
        const val JUMP_TO_TAB_EXTRA = "EXTRA_JUMP_TO_TAB"
        const val RELOAD_URL_EXTRA = "EXTRA_RELOAD_URL"
        const val NEED_RELOAD_EXTRA = "EXTRA_NEED_RELOAD"
    }
}
