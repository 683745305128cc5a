/*
 * Hosts a web page in a fragment tab using a WebViewHelper borrowed from AppWebViewPool. The
 * helper goes back to the pool in onDestroyView, and a new one is borrowed in onViewCreated when
 * the view is built again. The URL from setUrl lives in mUrl, is saved under RESTORE_URL and is
 * opened by initWebView, whose page callbacks switch the loading and error layers. Bus events for
 * login, logout, user info and city changes reload the page. Rewarded-ad events are filtered by
 * page tag and share events by resumed state, and ad results go back to the page through
 * invokeVideoStateJs.
 */
package cn.briletia.gumpert.main.ui.web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Lifecycle
import cn.briletia.gumpert.advertisment.event.ShowRewardedVideoAdEvent
import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkVideoAdStateErrorInfo
import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkVideoAdStateInfo
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.event.UserInfoChangedEvent
import cn.briletia.gumpert.main.event.UserLoginEvent
import cn.briletia.gumpert.main.event.UserLogoutEvent
import cn.briletia.gumpert.main.event.WebShareContentUpdateEvent
import cn.briletia.gumpert.main.ui.BaseAppFragment
import cn.briletia.gumpert.main.utils.XioRouter
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_web_tab.*
import kotlinx.android.synthetic.main.fragment_web_tab.view.*
import lib.modules.ad.reward.RewardedVideoAdManager
import app.client.core.common.utils.AppLogger
import app.mobile.kit.common.util.JsonUtils
import app.client.core.common.utils.view.hide
import app.client.core.common.utils.view.show
import lib.modules.main.web.bridge.handler.RewardedVideoAdCallback
import lib.modules.main.web.share.ShareActionFactory
import lib.modules.main.web.share.ShareDialogHelper
import lib.modules.main.web.view.AppWebViewPool
import app.web.helper.WebViewHelper

class WebTabFragment :
    BaseAppFragment() {

    /**
     * Borrowed at construction so a helper exists before any lifecycle callback. After
     * onDestroyView this field still points at the released helper until onViewCreated replaces
     * it.
     */
    private var mWebViewHelper: WebViewHelper =
        AppWebViewPool.acquire(BaseApplication.instance)

    /** Set once the view is gone and mWebViewHelper went back to the pool. */
    private var mWebViewReleased = false

    /**
     * Empty until setUrl or restored state fills it. initWebView opens whatever it holds when the
     * view is created, so a later setUrl alone loads nothing.
     */
    private var mUrl: String = ""

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created. Whatever the result code, the helper then handles
     * the back URL.
     */
    private val mJumpOutLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            mWebViewHelper.processBackUrl()
        }

    companion object {
        const val RESTORE_URL = "RESTORE_URL"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_web_tab
    }

    override fun getPageName(): String {
        return "权益卡Tab页"
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    override fun bindData() {
        initEventListener()
    }

    private fun initEventListener() {
        // These four observers share this fragment's lifecycle and each reloads the URL the helper
        // currently shows, which may differ from mUrl after in-page navigation.
        LiveEventBus.get(UserLoginEvent::class.java).observe(this) {
            // 登录 强制重新加载
            mWebViewHelper.reloadCurrentUrl()

        }

        LiveEventBus.get(UserLogoutEvent::class.java).observe(this) {
            // 登出 强制重新加载
            mWebViewHelper.reloadCurrentUrl()
        }

        LiveEventBus.get(UserInfoChangedEvent::class.java).observe(this) {
            // 用户信息变更 强制重新加载
            mWebViewHelper.reloadCurrentUrl()
        }

        LiveEventBus.get(SelectedCityChangedEvent::class.java).observe(this) {
            // 选择城市变更
            mWebViewHelper.reloadCurrentUrl()
        }


        // 收到ShowRewardedVideoAdEvent事件
        LiveEventBus.get(ShowRewardedVideoAdEvent::class.java).observe(this) { event ->
            if (event.pageTag == mWebViewHelper.pageTag) {
                // Only the fragment whose helper carries the event's pageTag shows the ad, so
                // other web tabs ignore the same event. The callback object is given this
                // fragment.
                RewardedVideoAdManager.show(
                    requireActivity(),
                    event.adID,
                    RewardedVideoAdCallback(this)
                )
            }
        }


        LiveEventBus.get(WebShareContentUpdateEvent::class.java).observe(this) { event ->
            activity?.let { target ->
                if (event.shareNow && lifecycle.currentState == Lifecycle.State.RESUMED)
                    // The dialog opens only when the event asks to share now, the fragment is
                    // resumed and it is attached to an activity. Other updates are dropped here.
                    ShareDialogHelper.show(
                        ShareActionFactory.create(
                            target,
                            event.webShareContent
                        ), childFragmentManager
                    )
            }
        }

    }


    override fun initView() {
        // The loading layer and its progress bar start visible, and onProgressChanged hides them.
        loading_container.progress_bar.run {
            show()
        }
        loading_container.show()

        // Tapping the error layer retries mUrl and swaps error for loading at once, without
        // waiting for onPageStarted.
        error_container.setOnClickListener {
            mWebViewHelper.openUrl(mUrl)
            loading_container.show()
            error_container.hide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the value written by onSaveInstanceState. The cast holds because that method
        // always stores a String under this key.
        savedInstanceState?.get(RESTORE_URL)?.run {
            mUrl = this as String
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is returned to the pool when the view goes; a view created again takes
        // another one from the pool in onViewCreated.
        AppWebViewPool.release(mWebViewHelper)
        // Tells the next onViewCreated to take a fresh helper rather than use the one already
        // returned to the pool.
        mWebViewReleased = true
        AppLogger.log("AppWebViewPool", "onDestroyView $mWebViewHelper")
    }

    override fun onPause() {
        super.onPause()
        // Every fragment pause and resume is forwarded to the helper.
        mWebViewHelper.onPause()
        AppLogger.log("AppWebViewPool", "onPause $mWebViewHelper")
    }

    override fun onResume() {
        super.onResume()
        mWebViewHelper.onResume()
        AppLogger.log("AppWebViewPool", "onResume $mWebViewHelper")
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(RESTORE_URL, mUrl)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first view uses the helper made at construction, and only views rebuilt after
        // onDestroyView need a new one.
        if (mWebViewReleased) {
            mWebViewHelper = AppWebViewPool.acquire(BaseApplication.instance)
            mWebViewReleased = false
        }
        initWebView()
        AppLogger.log("AppWebViewPool", "onViewCreated $mWebViewHelper")
    }

    private fun initWebView() {
        AppLogger.log("WebTabFragment", "initWebView : $this  Url : $mUrl")
        // When detached from an activity nothing is set up or loaded. The helper is bound to
        // viewLifecycleOwner and placed in webview_container.
        activity?.let {
            mWebViewHelper.init(it, viewLifecycleOwner,
                false,
                requireView().findViewById(R.id.webview_container)
            ) {
                onPageStarted {
                    // Each callback looks views up again with null-safe finds, so an absent
                    // container is skipped rather than crashing.
                    requireView().findViewById<View>(R.id.loading_container)?.run {
                        show()
                    }

                    requireView().findViewById<View>(R.id.loading_container)?.findViewById<ContentLoadingProgressBar>(
                        R.id.progress_bar
                    )?.run {
                        show()
                    }

                    requireView().findViewById<View>(R.id.error_container)?.hide()
                }

                onPageError {
                    requireView().findViewById<View>(R.id.error_container)?.show()
                    requireView().findViewById<View>(R.id.loading_container)?.hide()
                }

                onPageFinished {
                    requireView().findViewById<View>(R.id.error_container)?.hide()
                }


                // Links handed off by the page become an Intent from XioRouter and are launched
                // for a result, so coming back runs mJumpOutLauncher's callback.
                onOpenUri { uri: Uri, _: String ->
                    val intent = XioRouter.buildIntent(requireActivity(), uri)
                    mJumpOutLauncher.launch(intent)
                }

                onProgressChanged { progress ->
                    if (progress >= 80) {
                        // Progress 79 keeps the loading layer, while 80 or 100 hides it and its
                        // bar. The counter text below is updated for every value.
                        requireView().findViewById<View>(R.id.loading_container)?.let {
                            it.findViewById<ContentLoadingProgressBar>(R.id.progress_bar)?.run {
                                hide()
                            }
                            it.hide()
                        }

                    }

                    requireView().findViewById<TextView>(R.id.tv_progress)?.run {
                        text = progress.toString()
                    }
                }
            }
            mWebViewHelper.openUrl(mUrl)
            AppLogger.log("WebTabFragment", "startLoadPage : $this  Url : $mUrl")
        }
    }

    /**
     * 调用JS告知视频广告是否展示成功
     */
    fun invokeVideoStateJs(state: Int, errorInfo: SdkVideoAdStateErrorInfo? = null) {
        // The error field is set only when errorInfo is given, so a success sends the state alone.
        // The JSON then goes to the page's callbackShowRewardedVideoAd function.
        val info = SdkVideoAdStateInfo(0, state)
        if (errorInfo != null) {
            info.error = errorInfo
        }
        val json = JsonUtils.toJson(info)
        mWebViewHelper.callJs("callbackShowRewardedVideoAd", json)
    }


    fun setUrl(url: String) {
        // Only stores the URL. Call it before the view is created, because loading happens in
        // initWebView.
        mUrl = url
    }

    /**
     * 网页内后退，无历史时返回false
     */
    fun goBack(): Boolean {
        // The answer comes straight from the helper's WebView history.
        return mWebViewHelper.goBack()
    }
}
