/*
 * Creates one WebView for each init call, sets it up and adds it to a caller's container, then
 * loads pages into it and forwards app-wide bus events back into the page's JavaScript. init must
 * run first, because it assigns the lateinit webView and webViewClient that every other method
 * uses, and it generates the pageTag. The JS bridges receive that pageTag, and the event handlers
 * compare it with the pageTag on incoming events, so most events reach only the helper whose page
 * raised them. Page loads go through loadUrl, which syncs a session cookie and sets a Referer
 * header; callJs sends results back into the page. reset detaches and blanks the view, and destroy
 * runs reset before destroying it.
 */
package app.web.helper

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import ads.satellink.SatelLinkJsBridge
import ads.thirdparty.bridge.ThirdPartyAdJsBridge
import app.init.UrlUtils
import app.init.calendar.CalenderReminder
import app.startup.EventDialogManager
import app.startup.LoginGate
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.ecommerce.event.TBAuthResultEvent
import cn.briletia.gumpert.locaiton.event.LocationChangedEvent
import cn.briletia.gumpert.locaiton.event.RequestLocationEvent
import cn.briletia.gumpert.main.event.ShowPopDialog
import cn.briletia.gumpert.main.event.WebAddCalenderRemindEvent
import cn.briletia.gumpert.main.utils.calender.CalenderEvent
import cn.briletia.gumpert.main.web.WebViewLifeCycle
import com.blankj.utilcode.util.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import commission.bridge.CommissionJsBridge
import app.client.core.common.utils.AppLogger
import app.client.core.common.utils.DeviceInfoUtil
import common.utils.dialog.RationaleDialog
import cn.briletia.gumpert.common.util.toast.ToastUtils
import common.utils.ext.permission.PermissionRequest
import common.utils.ext.permission.PermissionRequester
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import app.city.CityLocator
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * Handles all communication with the WebView (JS bridge, etc).
 */
class WebViewHelper constructor(application: Context): WebViewLifeCycle {

    // WebView
    private lateinit var webView: WebView
    /**
     * Becomes true only at the very end of init, and processPendingUrl does nothing until then;
     * reset does not set it back to false.
     */
    private var initialized: Boolean = false

    private val appContext: Context = application
    /**
     * Used for permission requests and dialogs; reset nulls it, so handlers that need it then do
     * nothing.
     */
    private var activity: FragmentActivity? = null

    // WebViewClient
    private lateinit var webViewClient: WebViewClient
    // 顶层web页面标示
    var pageTag: UUID? = null
        /**
         * A fresh random UUID on each init, handed to the JS bridges and matched against event
         * pageTags; after reset it is null, so events carrying a non-null tag no longer match.
         */
        private set
    // 暂存待处理的url
    private var pendingUrl = ""
    // 顶层web当前加载链接
    private var currentUrl = ""

    /**
     * Only read and written through getTagValue and setTagValue.
     */
    private var tag:String = "111"


    /**
     * Filled in configureSettings, which init runs before configureUserAgent, so it holds the
     * SDK's unmodified user agent.
     */
    private var userAgent: String = ""
    /**
     * Passed to the init callback so the caller can register handlers on it; reset swaps in a new,
     * empty binder.
     */
    internal var jsCallbacks =
        WebViewBinder()

    /**
     * A URL that normalizes to empty loads nothing. Cookies are synced before the load so the
     * request carries the session cookie.
     */
    private fun loadUrl(url: String?) {
        val normalizeUrl = UrlUtils.normalize(url)
        if (StringUtils.isEmpty(normalizeUrl)) {
            return
        }
        // 同步cookie
        syncCookies(normalizeUrl)
        // 加载Url
        val headers: MutableMap<String, String> =
            HashMap()
        // The Referer is the page currently shown, or an empty string before any page has loaded.
        headers["Referer"] = webView.url ?: ""
        webView.loadUrl(normalizeUrl, headers)
    }

    /**
     * Splits TRUSTED_DOMAINS on ";" and writes the session cookie for the first entry that matches
     * the host, case-insensitively. Example: host "m.u.portal.example" matches "u.portal.example"
     * through the suffix check, but "xu.portal.example" does not, because the suffix must start
     * with a dot.
     */
    private fun syncCookies(url: String?) {
        val uri = Uri.parse(url) ?: return
        val host = uri.host
        if (StringUtils.isEmpty(host)) {
            return
        }
        val domains = TRUSTED_DOMAINS.split(";".toRegex()).toTypedArray()
        for (domain in domains) {
            if (host!!.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)) {
                // The cookie is scoped to the request host itself, not to the listed domain it
                // matched.
                val cookieDomain = ";domain=$host"
                val cookieManager = CookieManager.getInstance()
                cookieManager.setCookie(
                    url,
                    "__vcard_sid__=" + LoginGate.sessionId() + ";path=/" + cookieDomain
                )
                break
            }
        }
    }

    /**
     * Rebuilt on every read: app version name, "/", version code, then the device brand and
     * Build.DISPLAY. The leading space separates it from the existing user agent.
     */
    private val userAgentSuffix: String
        private get() = (" weiche__" + DeviceInfoUtil.getAppVersion(
            BaseApplication.getInstance()
        ) + "/" + DeviceInfoUtil.getVersionCode(BaseApplication.getInstance())
                + " PhoneType_" + Build.BRAND
                + "; " + Build.DISPLAY)

    private fun setChromeClient() {
        webView.webChromeClient = CustomChromeClient(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings() {
        val webSettings: WebSettings = webView.settings
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH) // 提高渲染优先级

        webSettings.setAllowContentAccess(true) // 允许访问Content Provider的资源
        webSettings.setAllowFileAccess(true) // 允许访问本地文件
        // 不允许通过file url加载的Javascript读取本地文件
        webSettings.setAllowFileAccessFromFileURLs(false)
        // 不允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        webSettings.setAllowUniversalAccessFromFileURLs(false)

        webSettings.setDatabaseEnabled(true) // 开启 database storage API 功能
        webSettings.setDomStorageEnabled(true) // 开启 DOM storage API 功能

        webSettings.setAppCacheEnabled(true) // 开启缓存

        webSettings.setJavaScriptEnabled(true) // 启用Javascript执行
        webSettings.setBuiltInZoomControls(false) // 不显示缩放控件
        webSettings.setSupportZoom(false) // 不支持缩放
        webSettings.setGeolocationEnabled(true) // 启用地理定位
        webSettings.setMediaPlaybackRequiresUserGesture(false) // 播放媒体不需要用户手势
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW) // 允许https页面加载http资源
        webSettings.setUseWideViewPort(true) // 支持viewport属性，页面通过`<meta name="viewport" ... />`自适应手机屏幕
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true) // 允许JS自动打开窗口
        webSettings.setLoadsImagesAutomatically(true) // 支持自动加载图片


        userAgent = webSettings.getUserAgentString() // 获取UA
    }

    private fun setupWebViewClient() {
        // Kept in a field because processPendingUrl calls its shouldOverrideUrlLoading directly.
        webViewClient = CustomWebViewClient(this)
        webView.webViewClient = webViewClient            // 设置WebViewClient
    }

    /**
     * 请求定位权限
     */
    private fun requestLocationPermission() {
        // Nothing is requested when activity is null. Denied permissions lead to
        // showLocationRationale, and the final result goes to onLocationPermissionResult.
        activity?.run {
            PermissionX.init(this)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .onExplainRequestReason(ExplainReasonCallback { scope: ExplainScope, deniedList ->
                    showLocationRationale(scope, deniedList)
                })
                .request(RequestCallback { allGranted, grantedList, deniedList ->
                    onLocationPermissionResult(
                        this@WebViewHelper,
                        this,
                        allGranted,
                        grantedList,
                        deniedList
                    )
                })
        }
    }

    /**
     * 获取标志
     *
     * @return 实例标志
     */
    fun getTagValue(): String {
        return tag
    }

    /**
     * 设置标志
     *
     * @param tag 实例标志
     */
    fun setTagValue(tag: String) {
        this.tag = tag
    }

    /**
     * 重置
     */
    fun reset() {
        // Order: stop loading, detach, blank the page, clear history. The cast requires the
        // WebView to still have a ViewGroup parent, which holds only after init added it to a
        // container and before any earlier reset.
        webView.stopLoading()
        val parent: ViewGroup = webView.parent as ViewGroup
        parent.removeView(webView) // 解绑
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.clearHistory()
        activity = null
        pageTag = null
        // Drops every handler registered through the previous init callback.
        jsCallbacks = WebViewBinder()
    }

    /**
     * 重新加载当前URL
     */
    fun reloadCurrentUrl() {
        // Goes through loadUrl, so cookies are synced again and the Referer is the page now shown.
        loadUrl(currentUrl)
    }

    override fun onPause() {
        webView.onPause()
    }

    override fun onResume() {
        webView.onResume()
    }

    /**
     * 初始化WebView并添加到容器中
     *
     * @param owner LifecycleOwner
     */
    fun init(
        activity: FragmentActivity, owner: LifecycleOwner,
        autoParseClientAgent: Boolean,
        webContainer: ViewGroup,
        callback: (WebViewBinder.() -> Unit)
    ) {
        // pageTag must be set before addJsBridges, which reads it. The callback receives
        // jsCallbacks before the bridges are attached.
        this.pageTag = UUID.randomUUID()
        // WebView
        this.activity = activity
        webView = WebView(activity)           // 创建WebView
        setupWebViewClient()    // 覆写WebViewClient
        configureSettings()     // 覆写WebSettings
        setChromeClient()       // 覆写WebChromeClient
        webContainer.addView(webView)   // 添加到容器中
        // Runs the caller's block with jsCallbacks as its receiver.
        callback(jsCallbacks)
        // 添加JS桥接
        addJsBridges(activity)
        // 设置User Agent
        configureUserAgent(autoParseClientAgent)
        // Observers are bound to owner, so delivery follows that owner's lifecycle.
        observeEvents(owner)
        // 开启WebView调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A static call, so it is not tied to this particular WebView instance.
            WebView.setWebContentsDebuggingEnabled(true)
        }
        initialized = true
    }

    /**
     * 加载Url
     *
     * @param url 加载链接
     */
    fun openUrl(url: String){
        // Stores the raw, unnormalized url, which reloadCurrentUrl and "reload" pending entries
        // reuse later.
        this.currentUrl = url
        this.loadUrl(url)
    }

    /**
     * Returns false when there is no history to go back to, leaving back handling to the caller.
     */
    fun goBack():Boolean{
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }


    /**
     * 处理Pending中暂存的url
     */
    fun processPendingUrl() {
        if (!initialized || StringUtils.isEmpty(
                pendingUrl
            )
        ) {
            return
        }
        val url = pendingUrl
        if (url.startsWith("reload")) {
            // Goes through the client's override logic rather than loadUrl, so the client decides
            // how the URL is handled.
            webViewClient.shouldOverrideUrlLoading(webView, currentUrl)
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            webViewClient.shouldOverrideUrlLoading(webView, url)
        } else if (url.startsWith("func://")) {
            val content = url.substring("func://".length)
            callJs(content)
        }
        pendingUrl = ""
    }

    /**
     * 从外部页面返回后，处理暂存的返回url
     */
    fun processBackUrl() {
        // Identical to processPendingUrl.
        processPendingUrl()
    }

    /**
     * 设置User Agent
     *
     * @param autoGenerate 为true时截去"MQQBrowser/"及之后的部分，否则追加自定义后缀
     */
    private fun configureUserAgent(autoGenerate: Boolean) {
        // When false, the suffix is appended. When true, everything from the first "MQQBrowser/"
        // onward is removed, e.g. "A B MQQBrowser/6 C" becomes "A B " with its trailing space; if
        // the marker is absent, the string is unchanged.
        val settings: WebSettings = webView.settings
        if (!autoGenerate) {
            settings.userAgentString = settings.userAgentString + userAgentSuffix
        } else {
            val ua: String = settings.getUserAgentString()
            settings.userAgentString = ua.split("MQQBrowser/")[0]
        }
        AppLogger.log(TAG, "USERAGENT: " + settings.userAgentString)
    }

    /**
     * 监听事件
     *
     * @param owner LifecycleOwner
     */
    private fun observeEvents(owner: LifecycleOwner) {
        // Each handler receives this helper. Only the location-changed handler skips the pageTag
        // check.
        LiveEventBus.get(TBAuthResultEvent::class.java).observe(owner, { event -> onTbAuthResult(this@WebViewHelper, event) })
        LiveEventBus.get(RequestLocationEvent::class.java).observe(owner, { event -> onRequestLocation(this@WebViewHelper, event) })
        LiveEventBus.get(ShowPopDialog::class.java).observe(owner, { event -> onShowPopDialog(this@WebViewHelper, event) })
        LiveEventBus.get(LocationChangedEvent::class.java).observe(owner, { event -> onLocationChanged(this@WebViewHelper, event) })
        LiveEventBus.get(WebAddCalenderRemindEvent::class.java).observe(owner, { event -> onAddCalendarRemind(this@WebViewHelper, event) })
    }

    /**
     * The three tagged bridges are added only when pageTag is non-null, which holds inside init;
     * SatelLinkJsBridge is always added. The second argument is the object name exposed to page
     * JS.
     */
    private fun addJsBridges(activity: Activity) {
        val tag = pageTag
        if (tag != null) {
            webView.addJavascriptInterface(
                WeicheJsBridge(
                    tag
                ), "WeicheJSBridge"
            )
            webView.addJavascriptInterface(
                CommissionJsBridge(
                    activity, tag
                ), "CommissionJSBridge"
            )
            webView.addJavascriptInterface(
                ThirdPartyAdJsBridge(
                    tag, activity, AdCallbackHandler(this)
                ), "ThirdPartyAdJsBridge"
            )
        }
        webView.addJavascriptInterface(SatelLinkJsBridge(), "SatelLinkJsBridge")
    }

    /**
     * Strings are quoted and escaped as JSON literals, and other values use their toString.
     * Example: callJs("cb", "a\"b", 1) evaluates javascript:cb("a\"b",1). With no args, this gives
     * cb().
     */
    fun callJs(funcName: String, vararg args: Any) {
        val builder = StringBuilder()
        for (i in args.indices) {
            if (args[i] is String) {
                // 转义为合法的JS字符串字面量
                builder.append(JSONObject.quote(args[i] as String))
            } else {
                builder.append(args[i])
            }
            if (i != args.size - 1) {
                builder.append(",")
            }
        }
        AppLogger.log(TAG, "invoke js $funcName $builder")
        // The result is handed to onJsResult, which ignores it.
        webView.evaluateJavascript(
            "javascript:$funcName($builder)"
        ) { value: String? -> onJsResult(value) }
    }

    /**
     * After this the helper cannot be reused safely: webView still points to the destroyed view
     * until init runs again.
     */
    fun destroy() {
        reset()
        webView.removeAllViews()
        webView.destroy()
    }

    companion object{
        const val TAG:String="WebViewSettingHelper"
        /**
         * A semicolon-separated list read by syncCookies; the matching is by exact host or
         * dot-suffix.
         */
        const val TRUSTED_DOMAINS: String = "ai.portal.example;ai-test.portal.example;u.portal.example;kw.service.example;kw-test.service.example"

        private fun onJsResult(result: String?) {
            // JS执行结果无需处理
        }

        /**
         * 淘宝授权结果
         *
         * @param event TBAuthResultEvent
         */
        private fun onTbAuthResult(
            webViewHelper: WebViewHelper,
            event: TBAuthResultEvent
        ) {
            LogUtils.d(
                event.isSuccess.toString(),
                event.result,
                event.code.toString()
            )

            // The boolean and the code are converted to strings first, so the page receives them
            // quoted, e.g. tbLoginCallback("true", …, "0").
            if (event.pageTag == webViewHelper.pageTag) {
                webViewHelper.callJs(
                    "tbLoginCallback",
                    event.isSuccess.toString(),
                    event.result,
                    event.code.toString()
                )
            }
        }

        private fun onRequestLocation(
            webViewHelper: WebViewHelper,
            event: RequestLocationEvent
        ) {
            // Only the helper whose page asked starts the permission request.
            if (event.pageTag == webViewHelper.pageTag) {
                webViewHelper.requestLocationPermission()
            }
        }

        private fun onShowPopDialog(webViewHelper: WebViewHelper,
                            dialog: ShowPopDialog) {
            if (dialog.pageTag == webViewHelper.pageTag) {
                // Does nothing once reset has nulled the activity.
                webViewHelper.activity?.apply {
                    EventDialogManager.showForActivity(
                        this,
                        dialog.pageType
                    )
                }
            }
        }

        private fun onLocationChanged(
            webViewHelper: WebViewHelper,
            event: LocationChangedEvent
        ) {
            // No pageTag check here, so every helper with live observers receives this. If put
            // throws, the error is printed and the partial object is still sent.
            val jsonObject = JSONObject()
            try {
                jsonObject.put("lng", event.location.longitude)
                jsonObject.put("lat", event.location.latitude)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Sent as a string, so JS receives quoted JSON text such as "{\"lng\":…,\"lat\":…}",
            // not an object.
            webViewHelper.callJs("getLocationCompletion", jsonObject.toString())
        }

        private fun onAddCalendarRemind(
            webViewHelper: WebViewHelper,
            event: WebAddCalenderRemindEvent
        ) {
            if (event.pageTag == webViewHelper.pageTag) {
                addCalendarReminder(webViewHelper, event.calenderEvent)
            }
        }

        private fun addCalendarReminder(webViewHelper: WebViewHelper,
                                        event: CalenderEvent){
            // Result codes sent to callbackAddReminder: 1 added, 0 when addReminder returns -1, -1
            // denied, -2 denied forever. Choosing the negative button in the rationale dialog
            // sends no callback.
            webViewHelper.activity?.let { activity ->
                PermissionRequester.request(
                    activity,
                    arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                ) {
                    onGranted {
                        val eventId: Long =
                            CalenderReminder.addReminder(activity, event)
                        if (eventId == -1L) {
                            webViewHelper.callJs("callbackAddReminder", 0)
                        } else {
                            // 成功获取 eventId
                            webViewHelper.callJs("callbackAddReminder", 1)
                        }
                    }
                    onDenied {
                        webViewHelper.callJs("callbackAddReminder", -1)
                    }
                    onRationale { request: PermissionRequest ->
                        RationaleDialog.show(
                            activity, { _, _ ->
                                request.proceed()
                            }, { _ -> },
                            *request.permissions().toTypedArray()
                        )
                    }
                    onForeverDenied {
                        webViewHelper.callJs("callbackAddReminder", -2)
                    }
                }
            }
        }

        private fun showLocationRationale(
            scope: ExplainScope,
            deniedList: List<String>
        ) {
            // Lets PermissionX show its reason dialog for the denied permissions; confirming
            // re-requests them.
            scope.showRequestReasonDialog(
                deniedList,
                "当前服务需要您授予定位权限",
                "确定"
            )
        }

        /**
         * 定位权限结果回调
         *
         * @param allGranted 普通权限是否通过
         */
        private fun onLocationPermissionResult(
            webViewHelper: WebViewHelper,
            activity: FragmentActivity,
            allGranted: Boolean,
            _grantedList: List<*>,
            _deniedList: List<*>
        ) {
            // Only a full grant refreshes the location; otherwise a toast guides the user to the
            // settings.
            if (allGranted) {
                CityLocator.INSTANCE.refreshLocation()
            } else {
                ToastUtils.showPermissionGuide(
                    activity,
                    "无法获取定位权限，可能无法为您提供精准服务\n请前往应用权限设置中手动开启"
                )
            }
        }
    }


}
