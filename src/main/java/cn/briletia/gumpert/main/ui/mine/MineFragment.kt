/*
 * Builds a pull-to-refresh screen with an account card, configured tabs, service icons, two
 * operation banners, a banner ad and a paged list of recommended goods. initView sets up the
 * lists, click handlers, refresh and load-more callbacks and the header fade. bindData observes
 * the view model's page config, goods and refresh-state LiveData, and once the fragment is resumed
 * it subscribes to account events and starts the first refresh. A refresh reloads the config and
 * restarts goods paging from the showcase adapter's page, and load-more requests that adapter's
 * current page. The account card is redrawn from LoginGate and the latest config whenever config
 * or account events arrive.
 */
package cn.briletia.gumpert.main.ui.mine

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.event.UserInfoChangedEvent
import cn.briletia.gumpert.main.event.UserLoginEvent
import cn.briletia.gumpert.main.event.UserLogoutEvent
import cn.briletia.gumpert.main.model.beans.CommonService
import cn.briletia.gumpert.main.model.beans.MinePageConfig
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.ui.account.message.MessageActivity
import cn.briletia.gumpert.main.ui.account.setting.SettingsActivity
import cn.briletia.gumpert.main.ui.mine.adapter.MineServicesAdapter
import cn.briletia.gumpert.main.ui.mine.adapter.MineShowcaseAdapter
import cn.briletia.gumpert.main.ui.mine.adapter.MineTabsAdapter
import cn.briletia.gumpert.main.utils.XioRouter
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_mine.*
import lib.app.ad.config.AdSizeConfig
import lib.app.ad.helper.AdNativeExpressHelper
import lib.app.ad.helper.BannerAdHelper
import app.client.core.common.utils.ScreenUtil
import app.startup.LoginGate
import app.mine.listener.BannerAdListener
import app.mine.listener.NativeAdListener
import lib.app.base.biz.page.mine.ShowcaseAdListener
import app.client.core.common.utils.view.ViewUtils
import foundation.android.base.common.widget.view.image.loadUrlWithoutPlaceHolder
import app.shared.base.common.data.adapter.GoodsDataAdapter
import kotlin.math.min

/**
 * Acts as the click listener for both the tab grid and the service grid, so each adapter calls
 * back here and the item's target is routed through XioRouter when an activity is attached.
 */
class MineFragment : BaseAppFragment(), MineTabsAdapter.OnMineTabClickListener,
    MineServicesAdapter.OnServiceItemClickListener {

    /**
     * Its pageConfigLiveData value is also read directly by switchAccountState and the buy-card
     * click, so those see the last config delivered, or null before the first load.
     */
    private val mMineViewModel: MineViewModel by viewModels()

    private var isShow: Boolean = false
    private val mServiceAdapter = MineServicesAdapter(this)
    private val mTabsAdapter = MineTabsAdapter(this)
    /**
     * The page counter of this adapter drives paging: a refresh resets it, both refresh and
     * load-more pass it to loadRecommendGoods, and the goods observer clears old items only when
     * it is 1.
     */
    @JvmField val mShowcaseAdapter = MineShowcaseAdapter()
    /**
     * Assigned in initView; if the goods observer fires before then, accessing it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdNativeExpressHelper: AdNativeExpressHelper
    /**
     * Converts each delivered goods list into the items that the showcase adapter appends.
     */
    @JvmField val mGoodsDataAdapter = GoodsDataAdapter<RecommendGood>()

    override fun bindData() {
        // Each config delivery refills the header sections and then shows the banner ad again, so
        // every refresh also requests the banner again.
        mMineViewModel.pageConfigLiveData.observe(this) {
            fillMinePageConfigData(it)
            showAd()
        }


        mMineViewModel.recommendGoodsLiveData.observe(this) {
            // When the page is 1 the list is a fresh first page, so old items are dropped before
            // appending; later pages are added to the existing items.
            if (mShowcaseAdapter.page == 1) {
                mShowcaseAdapter.clearItems()
            }
            val wrappedGoods = mGoodsDataAdapter.transform(it)
            mShowcaseAdapter.appendItems(wrappedGoods)
            // Load-more is disabled in initView until the first goods list arrives, so paging
            // cannot start before a first page exists.
            refresh_layout.setEnableLoadMore(true)

            // A native express ad load is requested on every goods delivery, including each
            // load-more page.
            mAdNativeExpressHelper.loadAd(NativeAdListener(this))
            if (mShowcaseAdapter.getItemCount() > 0) {
                ViewUtils.show(iv_goods_split)
            } else {
                ViewUtils.hide(iv_goods_split)
            }
        }

        // Maps the view model's refresh state onto the layout so its header or footer stops
        // loading; any other state is ignored.
        mMineViewModel.refreshState.observe(this) {
            when (it) {
                BaseViewModel.RefreshState.REFRESH_FAILED -> refresh_layout.finishRefresh(false)
                BaseViewModel.RefreshState.REFRESH_SUCCESS -> refresh_layout.finishRefresh(true)
                BaseViewModel.RefreshState.LOAD_MORE_FAILED -> refresh_layout.finishLoadMore(false)
                BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> refresh_layout.finishLoadMore(true)
                BaseViewModel.RefreshState.NO_MORE_DATA -> refresh_layout.setNoMoreData(true)
                else -> {
                }
            }
        }

        // Runs once the fragment is resumed: it subscribes to account events and then triggers the
        // refresh listener, which loads the config and the first goods page.
        lifecycleScope.launchWhenResumed {
            initEventListener()
            refresh_layout.autoRefresh()
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    /**
     * Each section is shown only when the config carries data for it and is hidden otherwise, so a
     * later config without a section hides one that was shown before.
     */
    private fun fillMinePageConfigData(minePageConfig: MinePageConfig) {

        if (!minePageConfig.hot_tabs.isNullOrEmpty()) {
            ViewUtils.show(tabs_recycler_view)
            mTabsAdapter.setServices(minePageConfig.hot_tabs!!)
        } else {
            ViewUtils.hide(tabs_recycler_view)
        }

        if (minePageConfig.unread_msg > 0) {
            ViewUtils.show(sticky_message_point_view)
        } else {
            ViewUtils.hide(sticky_message_point_view)
        }

        if (!minePageConfig.operate_icons.isNullOrEmpty()) {
            ViewUtils.show(services_recycler_view)
            mServiceAdapter.setServices(minePageConfig.operate_icons!!)
        } else {
            ViewUtils.hide(services_recycler_view)
        }

        // User info from the config is saved into LoginGate before switchAccountState reads it
        // back, so the card area shows the newest data.
        minePageConfig.user_info?.let {
            LoginGate.saveUserInfo(it)
            switchAccountState()
        }

        val operateBanner1: CommonService? = minePageConfig.operate_banner
        val operateBanner2: CommonService? = minePageConfig.operate_banner2

        if (operateBanner1 != null) {
            fillBanner1(operateBanner1)
        } else {
            ViewUtils.hide(iv_banner_1)
        }

        if (operateBanner2 != null) {
            fillBanner2(operateBanner2)
        } else {
            ViewUtils.hide(iv_banner_2)
        }

    }

    /**
     * The click listener captures this banner object, so each new config replaces it with a
     * listener that routes to the new target.
     */
    private fun fillBanner1(operateBanner: CommonService) {
        iv_banner_1.loadUrlWithoutPlaceHolder(operateBanner.icon)
        ViewUtils.show(iv_banner_1)
        iv_banner_1.setOnClickListener {
            activity?.let { activity -> XioRouter.go(activity, operateBanner.target) }
        }
    }

    private fun fillBanner2(operateBanner2: CommonService) {
        iv_banner_2.loadUrlWithoutPlaceHolder(operateBanner2.icon)
        ViewUtils.show(iv_banner_2)
        iv_banner_2.setOnClickListener {
            activity?.let { activity -> XioRouter.go(activity, operateBanner2.target) }
        }
    }

    /**
     * Login and logout both reload the page config because the card text depends on account state;
     * a user info change only redraws the card area.
     */
    private fun initEventListener() {
        LiveEventBus.get(UserLoginEvent::class.java).observe(this) {
            mMineViewModel.refreshPageConfig()
            switchAccountState()
        }

        LiveEventBus.get(UserLogoutEvent::class.java).observe(this) {
            mMineViewModel.refreshPageConfig()
            switchAccountState()
        }

        LiveEventBus.get(UserInfoChangedEvent::class.java).observe(this) {
            switchAccountState()
        }
    }

    /**
     * Service icons use a four-column grid, while the tabs below use two columns.
     */
    private fun initServiceRecyclerView() {
        services_recycler_view.layoutManager = GridLayoutManager(context, 4)
        services_recycler_view.adapter = mServiceAdapter
    }

    private fun initTabsRecyclerView() {
        tabs_recycler_view.layoutManager = GridLayoutManager(context, 2)
        tabs_recycler_view.adapter = mTabsAdapter
    }

    private fun initShowCaseRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        showcase_recycler_view.run {
            setHasFixedSize(true)
            setLayoutManager(layoutManager)
            adapter = mShowcaseAdapter
        }
    }

    /**
     * The card title and description from the config are written first and may then be overridden.
     * A logged-in user with vip_status 1 sees "No. " plus the card number and neither button.
     * Other logged-in users see only the buy-card button, and logged-out users see only the login
     * button. Before any config arrives, the card text is left unchanged.
     */
    private fun switchAccountState() {
        val userInfo = LoginGate.getUserInfo()
        val pageConfig = mMineViewModel.pageConfigLiveData.value
        pageConfig?.let {
            tv_card_num.text = it.card_title
            tv_card_desc.text = it.card_desc
        }


        if (LoginGate.isLoggedIn()) {


            if (userInfo != null && userInfo.vip_status == 1) {
                tv_card_num.text = "No. ${userInfo.card_no}"
                ViewUtils.hide(btn_login)
                ViewUtils.hide(btn_buy_card)
            } else {
                ViewUtils.hide(btn_login)
                ViewUtils.show(btn_buy_card)
            }
        } else {
            ViewUtils.show(btn_login)
            ViewUtils.hide(btn_buy_card)
        }
    }

    override fun initView() {
        initServiceRecyclerView()
        initTabsRecyclerView()
        initShowCaseRecyclerView()
        switchAccountState()

        sticky_message_container.setOnClickListener {
            activity?.let { startActivity(Intent(it, MessageActivity::class.java)) }
            ViewUtils.hide(sticky_message_point_view)
        }

        mAdNativeExpressHelper = AdNativeExpressHelper(requireActivity())
        sticky_settings_container.setOnClickListener {
            activity?.let { startActivity(Intent(it, SettingsActivity::class.java)) }
        }

        btn_login.setOnClickListener {
            activity?.let { startActivity(Intent(it, LoginActivity::class.java)) }
        }

        btn_buy_card.setOnClickListener {
            // Routes only when the latest config has a non-empty card_target; before the config
            // loads, the click does nothing.
            mMineViewModel.pageConfigLiveData.value?.card_target?.let {
                if (StringUtils.isNotEmpty(it)) {
                    XioRouter.go(activity!!, it)
                }
            }
        }

        refresh_layout.setEnableLoadMore(false)

        //刷新
        refresh_layout.setOnRefreshListener {
            // resetPage runs before loadRecommendGoods so that the request uses the restarted page
            // value.
            mMineViewModel.refreshPageConfig()
            switchAccountState()
            mShowcaseAdapter.resetPage()
            mMineViewModel.loadRecommendGoods(mShowcaseAdapter.page)
        }

        refresh_layout.setOnLoadMoreListener {
            mMineViewModel.loadRecommendGoods(mShowcaseAdapter.page)
        }
        mShowcaseAdapter.setNonNullItemClickListener(ShowcaseAdListener(this))

        // Fades in the sticky title background as the app bar collapses: alpha grows linearly over
        // the first 240 pixels of offset and stays fully opaque beyond that.
        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->

            val maxOffset = 240f
            // Example: a verticalOffset of -120 gives a fraction of 0.5 and an alpha of
            // (0.5*255+0.5).toInt() = 128. An offset of -300 caps at 1, giving 255, and an offset
            // of 0 gives 0. The added 0.5 rounds to the nearest integer.
            val fraction = min((-verticalOffset).toFloat() / maxOffset, 1F)
            val alpha = if (fraction < 0) 0F else fraction

            val drawable = ColorDrawable()
            drawable.color =
                BaseApplication.instance.resources.getColor(R.color.mine_tab_sticky_header_background)
            drawable.alpha = (alpha * 255 + 0.5f).toInt()

            sticky_title_container.background = drawable
        })

        // ad width in dp: screen width minus 30dp
        val screenWidth = ScreenUtil.getScreenWidth(requireContext())
        // Example: a 1080 px screen at density 3 gives 1080 - 90 = 990 px, which px2dp turns into
        // 330 dp.
        val adWidth = ScreenUtil.px2dp(requireContext(), screenWidth - ScreenUtil.dp2px(requireContext(), 30)).toInt()
        AdSizeConfig.ExpressAd.width = adWidth
        AdSizeConfig.BannerAd.width = adWidth
        AdSizeConfig.BannerAd.height = 0
    }

    /**
     * adSingle is cleared in onPause and set again in onResume.
     */
    override fun onPause() {
        super.onPause()
        adSingle = false
    }

    override fun onResume() {
        super.onResume()
        adSingle = true
        if (!isShow) {
            showInter()
        }

    }

    /**
     * Makes the container visible and has a new BannerAdHelper fill it; this runs on every config
     * delivery.
     */
    fun showAd() {
        ViewUtils.show(fl_banner)
        BannerAdHelper().showBanner(requireActivity(), fl_banner, BannerAdListener(this))
    }

    var adSingle = true
    private fun showInter() {}

    /**
     * Both callbacks ignore the click when the fragment has no activity attached.
     */
    override fun onTabClicked(service: CommonService) {
        activity?.let { XioRouter.go(it, service.target) }
    }

    override fun onServiceClicked(service: CommonService) {
        activity?.let { XioRouter.go(it, service.target) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun getPageName(): String {
        return "个人中心页"
    }

    /**
     * Routes to the good's target through the activity passed in rather than the fragment's own.
     */
    fun onRecommendGoodClick(item: RecommendGood, activity: FragmentActivity, position: Int) {
        XioRouter.go(activity, item.target)
    }
}
