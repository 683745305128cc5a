/*
 * Builds a tab that shows privilege configuration: a looping banner, a list of hot services, and a
 * category nav list kept in step with a grouped content list. Data flows from
 * PrivilegeTabViewModel.config into the adapters in bindData. Loads start only through
 * refresh_layout's refresh listener, which the first autoRefresh and the login, logout, user-info
 * and city events all trigger. Each config emission also shows or hides a web guide page depending
 * on LoginGate.hasBuyCard. Privilege clicks pass a login check and then a card check before
 * routing, while banner clicks route directly.
 */
package cn.briletia.gumpert.main.ui.privilege

import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.event.UserInfoChangedEvent
import cn.briletia.gumpert.main.event.UserLoginEvent
import cn.briletia.gumpert.main.event.UserLogoutEvent
import cn.briletia.gumpert.main.model.beans.Privilege
import cn.briletia.gumpert.main.model.beans.PrivilegeService
import cn.briletia.gumpert.main.model.beans.PrivilegesGroup
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.ui.privilege.adapter.PrivilegeBannerAdapter
import cn.briletia.gumpert.main.ui.privilege.adapter.PrivilegeGroupTitleDecoration
import cn.briletia.gumpert.main.ui.privilege.adapter.PrivilegeGroupsAdapter
import cn.briletia.gumpert.main.ui.privilege.adapter.PrivilegeNavAdapter
import cn.briletia.gumpert.main.ui.privilege.adapter.PrivilegeServiceAdapter
import cn.briletia.gumpert.main.ui.privilege.dialog.PrivilegeCardRemindDialog
import cn.briletia.gumpert.main.ui.web.WebTabFragment

import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zhpan.bannerview.BannerViewPager

import app.client.core.common.utils.ScreenUtil
import app.client.core.common.router.PageRouter
import app.config.UrlConfig
import app.startup.LoginGate
import app.base.core.main.ui.privilege.NavItemClickListener
import app.base.core.main.ui.privilege.ServiceItemClickListener

import kotlinx.android.synthetic.main.fragment_privilege_tab.*

class PrivilegeTabFragment : BaseAppFragment(),
    PrivilegeGroupsAdapter.OnPrivilegeClickListener,
    PrivilegeBannerAdapter.OnPrivilegeServiceClickListener {
    // Read in onResume, which calls showInter only while this is false.
    var isShow: Boolean = false
    private val mViewModel: PrivilegeTabViewModel by viewModels()
    lateinit var mBannerViewPager: BannerViewPager<PrivilegeService>
    // Lets checkShowGuidePage find the guide fragment it added earlier, so later config emissions
    // reuse it instead of adding another.
    private val GUIDE_FRAGMENT_TAG = "Privilege_Guide_Fragment"

    override fun getPageName(): String {
        return "权益页"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_privilege_tab
    }

    val mNavAdapter = PrivilegeNavAdapter()
    private val mGroupAdapter = PrivilegeGroupsAdapter(this)
    private val mServiceAdapter = PrivilegeServiceAdapter()
    private val mBannerAdapter = PrivilegeBannerAdapter(this)

    // Links the two lists both ways: nav clicks scroll the group list through
    // NavItemClickListener, and group scrolling moves the nav selection. This relies on both
    // adapters receiving the same categories list in bindData, so an index means the same category
    // in each.
    private fun bindNavToContent() {
        // The group list must already use a LinearLayoutManager, otherwise this cast throws.
        val manager = group_recycler_view.layoutManager as LinearLayoutManager
        mNavAdapter.setNonNullItemClickListener(NavItemClickListener(this, manager))
        group_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisiblePosition = manager.findFirstVisibleItemPosition()
                // NO_POSITION comes back when the group list has no items, so the nav list is left
                // untouched then.
                if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                    nav_recycler_view.smoothScrollToPosition(firstVisiblePosition)
                    mNavAdapter.setSelectedIndex(firstVisiblePosition)
                }
            }
        })
    }

    // The checks run in order: a logged-out user is sent to login, and a logged-in user without a
    // card sees the buy-card dialog. Only when both pass is the privilege target opened. Nothing
    // happens if the fragment has no activity.
    fun checkPrivilegeJump(privilege: Privilege){
        if (!LoginGate.isLoggedIn()) {
            activity?.let { LoginGate.login(it) }
            return
        }
        if (!LoginGate.hasBuyCard()) {
            showNeedBuyCardDialog()
            return
        }
        activity?.let { PageRouter.open(it, privilege.target) }
    }


    override fun initView() {
        rv_privilege_tab_services.adapter = mServiceAdapter
        nav_recycler_view.adapter = mNavAdapter

        group_recycler_view.adapter = mGroupAdapter

        // With no item animator, replaced items and nav selection changes redraw at once, without
        // the default change animations.
        nav_recycler_view.itemAnimator = null
        group_recycler_view.itemAnimator = null

        context?.let {
            group_recycler_view.addItemDecoration(PrivilegeGroupTitleDecoration(it).apply {
                // Maps an item position to its group name for the title decoration, giving an
                // empty string when the adapter has no item there.
                tagListener = {
                    mGroupAdapter.getItemAt(it)?.name ?: ""
                }
            })
        }
        initViewPager()
        bindNavToContent()
        // This listener is the single path that loads data. autoRefresh calls from bindData and
        // from the event observers arrive here.
        refresh_layout.setOnRefreshListener {
            mViewModel.getPrivilegeTabConfig()
        }
        mServiceAdapter.setNonNullItemClickListener(ServiceItemClickListener(this))
    }

    // Adds the buy-card web page into fragment_container once, then only shows or hides it. Later
    // emissions therefore keep one instance instead of stacking new ones.
    private fun checkShowGuidePage() {
        val guideFragment = childFragmentManager.findFragmentByTag(GUIDE_FRAGMENT_TAG)
        if (!LoginGate.hasBuyCard()) {
            if (guideFragment == null) {
                val webFragment = WebTabFragment()
                webFragment.setUrl(UrlConfig.buyCardUrl)
                childFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, webFragment, GUIDE_FRAGMENT_TAG)
                    .commit()
            } else {
                childFragmentManager.beginTransaction()
                    .show(guideFragment)
                    .commit()
            }
        } else {
            if (guideFragment != null) {
                childFragmentManager.beginTransaction()
                    .hide(guideFragment)
                    .commit()
            }
        }
    }

    // Every event leads to the same full reload through autoRefresh. The observers are tied to
    // this fragment's lifecycle.
    private fun initEventListener() {
        LiveEventBus.get(UserLoginEvent::class.java).observe(this, {
            refresh_layout.autoRefresh()
        })
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this, {
            refresh_layout.autoRefresh()
        })
        LiveEventBus.get(UserInfoChangedEvent::class.java).observe(this, {
            refresh_layout.autoRefresh()
        })
        LiveEventBus.get(SelectedCityChangedEvent::class.java).observe(this, {
            refresh_layout.autoRefresh()
        })
    }

    private fun initViewPager() {
        mBannerViewPager = bvp_privilege_tab_banner as BannerViewPager<PrivilegeService>
        val params = mBannerViewPager.getLayoutParams()
        // Banner width is the screen width minus 15dp, and height keeps a 640:100 ratio. For
        // example, a 1080 px screen where dp2px returns 45 gives width 1035 and height 1035 * 100
        // / 640 = 161.72, truncated to 161.
        val width = (ScreenUtil.getScreenWidth(BaseApplication.getAppContext()) - ScreenUtil.dp2px(BaseApplication.getAppContext(),15))
        val height = width * 100F/640
        params.height = height.toInt()
        mBannerViewPager?.setLayoutParams(params)
        mBannerViewPager.setCanLoop(true)
        mBannerViewPager.setAutoPlay(true)
        mBannerViewPager.setIndicatorVisibility(View.GONE)
        mBannerViewPager.setAdapter(mBannerAdapter)
        // Passing the lifecycle lets the banner tie its auto play to the fragment's lifecycle.
        // create must come after the adapter and options are set.
        mBannerViewPager.setLifecycleRegistry(getLifecycle())
        mBannerViewPager.create()
    }

    override fun bindData() {
        mViewModel.config.observe(this, {
            // A null config is skipped, so the current lists stay as they are.
            if (it == null) return@observe
            // This runs on every config, so the guide page follows card status after a login,
            // logout or user-info refresh.
            checkShowGuidePage()
            mServiceAdapter.replaceItems(it.hot_privileges)
            mNavAdapter.replaceItems(it.categories)
            mGroupAdapter.replaceItems(it.categories)
            // An empty banner list hides the pager instead of refreshing it with no pages.
            if (it.banners.isNotEmpty()) {
                mBannerViewPager.refreshData(it.banners)
                mBannerViewPager.setVisibility(View.VISIBLE)
            } else {
                mBannerViewPager.setVisibility(View.GONE)
            }
        })
        mViewModel.refreshState.observe(this, {
            when (it) {
                // Success and failure both end the pull-to-refresh animation, and the failure call
                // marks the refresh as failed. Any other state leaves it running.
                BaseViewModel.RefreshState.REFRESH_SUCCESS -> {
                    refresh_layout.finishRefresh()
                }

                BaseViewModel.RefreshState.REFRESH_FAILED -> {
                    refresh_layout.finishRefresh(false)
                }

                else -> {

                }
            }
        })

        // Event observers and the first auto refresh wait until the fragment is resumed. The
        // initial load therefore runs through the refresh listener, which calls getPrivilegeTabConfig.
        lifecycleScope.launchWhenResumed {
            initEventListener()
            refresh_layout.autoRefresh()
        }
    }

    // Only the privilege is used here; groupName and position are ignored.
    override fun onPrivilegeClick(privilege: Privilege, groupName: String, position: Int) {
        checkPrivilegeJump(privilege)
    }

    // Unlike privilege clicks, banner clicks open their target without the login or card checks.
    override fun onBannerClick(service: PrivilegeService, position: Int) {
        activity?.let { PageRouter.open(it, service.target) }
    }

    private fun showNeedBuyCardDialog() {
        PrivilegeCardRemindDialog()
            .show(childFragmentManager, "privilege_dialog")
    }
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onResume() {
        super.onResume()
        // adSingle is true from onResume until onPause sets it to false.
        adSingle = true
        if (!isShow) {
            showInter()
        }
    }

    private fun showInter() {
    }

    var adSingle = true

    override fun onPause() {
        super.onPause()
        adSingle = false
    }
}
