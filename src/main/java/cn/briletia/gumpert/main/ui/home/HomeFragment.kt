/*
 * Builds the home screen from the home page info that the view model publishes: a top banner
 * carousel, an event banner carousel, a privilege group panel and a tabbed showcase pager.
 * initView wires the views, adapters and pull-to-refresh. bindData then observes the view model
 * and fills each section. bindData reads the lateinit mShowcaseAdapter and mHomePrivilegeView,
 * which only initView assigns, so initView must run first. Every refresh, whether pulled or
 * triggered by an event, reloads two external banner slots and requests fresh page info. Each tap
 * on a banner or privilege item goes through checkUserStateAndJump, which checks login and card
 * status before routing.
 */
package cn.briletia.gumpert.main.ui.home

import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.consts.obvitro.ObviTroPositions
import cn.briletia.gumpert.main.event.UserInfoChangedEvent
import cn.briletia.gumpert.main.event.UserLoginEvent
import cn.briletia.gumpert.main.event.UserLogoutEvent
import cn.briletia.gumpert.main.model.beans.CommonService
import cn.briletia.gumpert.main.model.beans.IUserStateRelayData
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.ui.home.adapter.HomeEventBannerAdapter
import cn.briletia.gumpert.main.ui.home.adapter.HomeShowCasePagerAdapter
import cn.briletia.gumpert.main.ui.home.adapter.HomeTopBannerAdapter
import cn.briletia.gumpert.main.ui.privilege.dialog.PrivilegeCardRemindDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhpan.bannerview.BannerViewPager
import app.core.sdk.banner.SatelLinkBanner
import app.client.core.common.router.PageRouter
import app.client.core.common.utils.ScreenUtil
import app.client.core.common.utils.view.hide
import app.client.core.common.utils.view.show
import app.client.core.main.widget.ViewPagerInitializer
import app.obvitro.ObviTroConfig
import app.startup.LoginGate
import home.banner.HomeBannerListener
import home.banner.HomeSecondBannerListener
import home.banner.HomeTabSubtitleListener
import home.privilege.PrivilegeGroupView

class HomeFragment : BaseAppFragment() {

    /**
     * Both view models are scoped to this fragment, so they survive configuration changes but not
     * removal of the fragment.
     */
    private val mViewModel: HomeFragmentViewModel by viewModels()
    private val mShowcaseViewModel: HomeShowcaseViewModel by viewModels()
    /**
     * Assigned in initShowCaseViews; reading it earlier throws.
     */
    private lateinit var mShowcaseAdapter: HomeShowCasePagerAdapter
    private lateinit var mHomePrivilegeView: PrivilegeGroupView

    override fun getLayoutId(): Int = R.layout.fragment_home
    override fun getPageName(): String = "首页"

    override fun bindData() {

        // The adapter gets the showcase view model before any groups arrive through replaceGroups
        // in the observer below.
        mShowcaseAdapter.setViewModel(mShowcaseViewModel)

        // On each emission a section with a non-empty list is filled and shown, and a section with
        // an empty list is hidden. The showcase is handled differently: an empty home_goods_class
        // leaves the pager and tabs exactly as they were.
        mViewModel.homePageInfo.observe(this) { info ->

            info.banners.takeIf { it.isNotEmpty() }?.run {
                requireView().findViewById<BannerViewPager<CommonService>>(R.id.home_top_banner)
                    .refreshData(this)
                requireView().findViewById<BannerViewPager<CommonService>>(R.id.home_top_banner)
                    .show()
            } ?: requireView().findViewById<BannerViewPager<CommonService>>(R.id.home_top_banner)
                .hide()


            info.privilege_group.takeIf { it.isNotEmpty() }?.run {
                mHomePrivilegeView.setGroups(this)
                mHomePrivilegeView.show()
            } ?: mHomePrivilegeView.hide()

            info.tabs.takeIf { it.isNotEmpty() }?.run {
                requireView().findViewById<BannerViewPager<CommonService>>(R.id.home_event_banner)
                    .refreshData(this)
                requireView().findViewById<BannerViewPager<CommonService>>(R.id.home_event_banner)
                    .show()
            } ?: requireView().findViewById<BannerViewPager<CommonService>>(R.id.home_event_banner)
                .hide()

            info.home_goods_class.takeIf { it.isNotEmpty() }?.run {
                // With one goods class the tab strip is hidden and only the pager page remains;
                // with two or more the tabs are shown.
                if (info.home_goods_class.size > 1) {
                    requireView().findViewById<TabLayout>(R.id.showcase_tab_layout).show()
                } else {
                    requireView().findViewById<TabLayout>(R.id.showcase_tab_layout).hide()
                }
                mShowcaseAdapter.replaceGroups(this)
            }
        }

        // Only success and failure close the refresh header, with failure passing false; any other
        // state leaves the spinner running.
        mViewModel.refreshState.observe(this) {
            when (it) {
                BaseViewModel.RefreshState.REFRESH_SUCCESS -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .finishRefresh()
                }

                BaseViewModel.RefreshState.REFRESH_FAILED -> {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        .finishRefresh(false)
                }

                else -> Unit
            }
        }

        // Listener registration and the first autoRefresh wait until the fragment is resumed.
        // autoRefresh fires the listener set in initView, so the first load takes the same path as
        // a manual pull.
        lifecycleScope.launchWhenResumed {

            initEventListener()

            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .autoRefresh()
        }
    }

    override fun initView() {

        initBanners()

        initPrivilegeViews()

        initShowCaseViews()

        // Each refresh reloads both external banner slots before asking the view model for new
        // page info.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener {
                showTopBanner()
                showButtonBanner()
                mViewModel.refreshHomePageInfo()
            }
    }

    /**
     * Login, logout, user info and selected city changes each cause a full auto refresh. These
     * observers use this fragment as lifecycle owner, so they follow its lifecycle.
     */
    private fun initEventListener() {
        LiveEventBus.get(UserLoginEvent::class.java).observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .autoRefresh()
        }
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .autoRefresh()
        }

        LiveEventBus.get(UserInfoChangedEvent::class.java).observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .autoRefresh()
        }

        LiveEventBus.get(SelectedCityChangedEvent::class.java).observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .autoRefresh()
        }
    }

    private fun initShowCaseViews() {

        ViewPagerInitializer.initialize(
            requireView().findViewById<ViewPager2>(R.id.showcase_view_pager),
        )

        mShowcaseAdapter = HomeShowCasePagerAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.showcase_view_pager).adapter = mShowcaseAdapter
        // The tab configuration callback takes each tab's title and subtitle from the adapter
        // group at the same position, so the tab labels follow the adapter's current groups.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.showcase_tab_layout),
            requireView().findViewById<ViewPager2>(R.id.showcase_view_pager),
        ) { tab, position ->
            tab.setCustomView(R.layout.item_view_home_showcase_tab)
            tab.customView?.run {
                val item = mShowcaseAdapter.getGroup(position)
                findViewById<TextView>(R.id.tv_tab_title).text = item.title
                findViewById<TextView>(R.id.tv_tab_subtitle).text = item.subtitle
            }
        }.attach()

        requireView().findViewById<TabLayout>(R.id.showcase_tab_layout)
            .addOnTabSelectedListener(HomeTabSubtitleListener())
    }

    /**
     * Makes the second slot container visible before loading, then loads the banner for the
     * HOME_BUTTON_BANNER position into it.
     */
    private fun showButtonBanner() {
        requireView().findViewById<FrameLayout>(R.id.fl_banner_2).show()
        SatelLinkBanner().load(
            requireActivity(),
            requireView().findViewById(R.id.fl_banner_2),
            ObviTroConfig.getPositionText(ObviTroPositions.HOME_BUTTON_BANNER),

            HomeSecondBannerListener(this)
        )
    }

    /**
     * Same flow as showButtonBanner, but for the top slot container and the HOME_TOP_BANNER
     * position.
     */
    private fun showTopBanner() {
        requireView().findViewById<FrameLayout>(R.id.fl_banner).show()
        SatelLinkBanner().load(
            requireActivity(),
            requireView().findViewById(R.id.fl_banner),
            ObviTroConfig.getPositionText(ObviTroPositions.HOME_TOP_BANNER),
            HomeBannerListener(this)
        )
    }

    private fun initPrivilegeViews() {
        mHomePrivilegeView =
            PrivilegeGroupView(requireView().findViewById(R.id.privilege_group_container))
        mHomePrivilegeView.initView()
        // Privilege item taps pass through the same login and card gate as banner clicks.
        mHomePrivilegeView.setPrivilegeCallback {

            checkUserStateAndJump(it)
        }
    }

    /**
     * Both carousels share the same settings and differ only in view id and adapter. create()
     * finalises each one before refreshData is called in bindData.
     */
    private fun initBanners() {
        requireView().findViewById<BannerViewPager<CommonService>>(R.id.home_top_banner)
            .apply {
                // Keeps the parent from intercepting touch-down events, so horizontal swipes in
                // the carousel are not taken by the surrounding scroll or refresh layout.
                disallowParentInterceptDownEvent(true)
                adapter = HomeTopBannerAdapter()
                setLifecycleRegistry(lifecycle)
                setIndicatorHeight(ScreenUtil.dp2px(this.context, 2))
                setIndicatorSliderWidth(ScreenUtil.dp2px(this.context, 15))
                // data is the carousel's current list, so the click resolves to the item shown at
                // that position.
                setOnPageClickListener { _, position ->
                    checkUserStateAndJump(data[position])
                }
            }
            .create()

        requireView().findViewById<BannerViewPager<CommonService>>(R.id.home_event_banner)
            .apply {
                disallowParentInterceptDownEvent(true)
                adapter = HomeEventBannerAdapter()
                setLifecycleRegistry(lifecycle)
                setIndicatorHeight(ScreenUtil.dp2px(this.context, 2))
                setIndicatorSliderWidth(ScreenUtil.dp2px(this.context, 15))
                setOnPageClickListener { _, position ->
                    checkUserStateAndJump(data[position])
                }
            }
            .create()
    }

    /**
     * Checks run in a fixed order: login, then card ownership, then navigation. For example, an
     * entry that needs both login and VIP shows a logged-out user only the login flow. After
     * logging in without a card, the same tap shows the privilege dialog. Only when both checks
     * pass is targetUrl opened.
     */
    private fun checkUserStateAndJump(entry: IUserStateRelayData) {
        // Returns early when the fragment is not attached to an activity, so no login, dialog or
        // routing is started.
        if (activity == null) return
        if (entry.needLogin() && !LoginGate.isLoggedIn()) {
            activity?.let {
                LoginGate.login(it)
            }
        } else if (entry.needVip() && !LoginGate.hasBuyCard()) {
            PrivilegeCardRemindDialog().show(
                childFragmentManager,
                "privilege_dialog"
            )
        } else {
            activity?.let {
                PageRouter.open(
                    it,
                    entry.targetUrl
                )
            }
        }
    }

    override fun needImmersionBar(): Boolean {
        return true
    }

    /**
     * Used together with needImmersionBar to tint the status bar with the page background color.
     */
    override fun getStatusBarColorId(): Int {
        return R.color.color_common_page_background
    }
}
