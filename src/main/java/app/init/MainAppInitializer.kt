/*
 * Sets up logging, analytics, ads, push, sharing, location, the X5 WebView engine and one-key
 * login by overriding BaseAppInitializer hooks. initBase turns on logging, starts analytics, sets
 * up ads in the main process only, and queues a WebView service warm-up for when the main looper
 * goes idle. initMain registers the router and push, then runs initAll in the main process only.
 * initWithContext sets the WebView data suffix and starts the login SDK, whose result callback may
 * then prefetch phone info.
 */
package app.init

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.os.Process
import app.ad.AdManager
import app.ad.config.AdConfig
import app.ad.listener.AdListener
import app.analytics.AnalyticsInit
import app.client.core.main.channel.ChannelConfig
import app.city.CityLocator
import app.config.Hosts
import app.client.core.common.utils.AppLogger
import app.login.OneKeyLoginConfig
import app.onekey.LoginSdk
import app.client.core.common.router.PageRouter
import app.obvitro.ObviTroConfig
import app.tb.TbsManager
import app.client.core.push.AppInitializer
import app.web.helper.ServiceInit
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.gumpert.common.base.BaseAppInitializer
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.ui.RedirectActivity
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.utils.XioRouter
import cn.briletia.gumpert.xio.R
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.umeng.message.PushAgent

object MainAppInitializer : BaseAppInitializer() {
    override fun initLater(application: BaseApplication) {
    }

    override fun initBase(application: BaseApplication) {
        // Logging is on only when the log_enable resource is exactly "true"; any other value turns
        // it off.
        AppLogger.setEnabled(application.getString(R.string.log_enable) == "true")
        // init stats config information
        AnalyticsInit.init(application)

        if (isMainProcess(application)) {
            initAds(application)
        }

        // preload web view
        Looper.myQueue().addIdleHandler {
            // Runs only once the main message queue has no pending work, so the WebView service
            // setup stays off the startup path.
            preInitWebView(application)
        }
    }

    /**
     * The false result tells the MessageQueue to drop the idle handler that calls this, so the
     * warm-up runs once.
     */
    fun preInitWebView(application: BaseApplication): Boolean {
        ServiceInit.initServices(application)
        AppLogger.log("AppWebViewPool", "preInit")
        return false
    }

    private fun initAds(application: Application) {
        // Passes the install channel to AdManager, then builds and starts NebulaeManager with the
        // media credentials, a debug flag tied to log_enable, the online flag from Hosts and the
        // X5 WebView user agent.
        AdManager.setChannel(ChannelConfig.getChannel())
        NebulaeManager
            .create(ObviTroConfig.mediaId)
            .setAppKey(ObviTroConfig.appKey)
            .setAppSecret(ObviTroConfig.appSecret)
            .setDebug(application.getString(R.string.log_enable) == "true")
            .setOnline(Hosts.isOnlineMode())
            .setWeixinKey(application.getString(R.string.weixin_key))
            .setUserAgent(getUserAgent(application))
            .setAppName(application.getString(R.string.app_name))
            .start(application)
        AdManager.setTimeout(4000)
        AdConfig.AdSettings.setEnabled(true)
        // Each slot name maps to one of two unit ids, chosen by NebulaeManager.isOnline() after
        // the manager has been started.
        AdManager.setAdUnits(
            mapOf(
                "ad_banner" to if (NebulaeManager.isOnline()) {
                    "669528202197"
                } else {
                    "669528002163"
                },
                "ad_splash" to if (NebulaeManager.isOnline()) {
                    "669528202195"
                } else {
                    "669528002160"
                },
                "ad_native_express" to if (NebulaeManager.isOnline()) {
                    "669528202198"
                } else {
                    "669528002161"
                },
                "ad_inter" to if (NebulaeManager.isOnline()) {
                    "669528202196"
                } else {
                    "669528002162"
                }
            )
        )
        AdManager.setListener(AdListener())
    }

    private fun initStatistics(application: Application) {
        // Hands TbsManager the app name, the launcher icon and the tb_appkey resource; this is the
        // last step of initAll.
        TbsManager.init(application, application.getString(R.string.app_name), R.mipmap.ic_launcher, application.getString(R.string.tb_appkey))
    }

    override fun initMain(application: BaseApplication) {
        // Router registration and push setup happen in every process; the heavier initAll work
        // runs only in the main process.
        PageRouter.register(XioRouter)
        AppInitializer.initPush(application, application.getString(R.string.ummeng_app_key), application.getString(R.string.app_name))
        if (isMainProcess(application)) {
            initAll(application)
        }
    }

    override fun initWithContext() {
        // Runs in every process after initMain, which already ran initAll in the main process;
        // other processes only need their own WebView data directory.
        setWebDataSuffix()

        initLoginSdk(BaseApplication.CONTEXT)
    }

    private fun initAll(application: Application) {
        // 设置WebView的数据存储目录
        setWebDataSuffix()

        // 初始化城市
        CityLocator.INSTANCE.loadCurrentCity()
        CityLocator.INSTANCE.refreshLocation()

        initUmengShare(application)

        initX5(application)

        initStatistics(application)
    }

    private const val AppId = "YOUR_APP_ID"
    private fun initLoginSdk(application: Application) {
        // onOneKeyResult is the init callback, so the phone-info prefetch starts only after init
        // reports success.
        LoginSdk.getInstance().init(application, AppId, ::onOneKeyResult)
    }

    /**
     * Example: init returns ONE_KEY_SUCCESS, so auth is marked running and phone info is fetched;
     * if that also returns ONE_KEY_SUCCESS, auth is marked successful. Any other code at either
     * stage is only logged and leaves both flags as they were.
     */
    fun onOneKeyResult(code: Int, result: String) {
        AppLogger.log("OneKeyLoginManager", "$code    $result")
        when (code) {
            LoginActivity.ONE_KEY_SUCCESS -> {
                OneKeyLoginConfig.setAuthRunning(true)
                // The lambda's code and result shadow the outer parameters, so the log and the
                // check inside refer to the getPhoneInfo answer.
                LoginSdk.getInstance().getPhoneInfo(GetPhoneInfoListener { code, result ->
                    AppLogger.log("OneKeyLoginManager", "$code    $result")
                    when (code) {
                        LoginActivity.ONE_KEY_SUCCESS -> {
                            OneKeyLoginConfig.setAuthSuccess(true)
                        }
                        else -> {
                        }
                    }
                })
            }
            else -> {
            }
        }
    }

    private fun initUmengShare(application: Application) {
        PushAgent.getInstance(application).resourcePackageName = "cn.briletia.gumpert.main"
        AppInitializer.initShare(
            application,
            application.getString(R.string.ummeng_app_key),
            ChannelConfig.getChannel(),
            application.getString(R.string.ummeng_push_secert),
            application.getString(R.string.weixin_key),
            application.getString(R.string.weixin_secert),
            application.packageName + ".fileprovider"
        )  { url ->
            AppLogger.log("OfflinePushActivityLog", "OnReceiveOfflineMessage")
            // An offline push opens RedirectActivity with the target URL and asks for the splash
            // screen first.
            val intent = Intent(BaseApplication.CONTEXT, RedirectActivity::class.java)
            intent.putExtra("push_target_url", url)
            intent.putExtra("need_show_splash", true)
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            BaseApplication.CONTEXT.startActivity(intent)
        }
    }

    private fun initX5(application: Application) {
        // Values are typed Any? so boolean flags fit the map that initTbsSettings accepts.
        val map = HashMap<String, Any?>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        // The TBS settings are handed over before initX5Environment starts loading the X5 core.
        QbSdk.initTbsSettings(map)

        QbSdk.initX5Environment(application, WebViewInitCallback())
    }

    private fun getUserAgent(application: Application): String {
        // Creates an X5 WebView only to read its default user-agent string, on the calling thread
        // during initAds.
        return WebView(application).settings.userAgentString
    }

    /**
     * 进程名与包名不同时，用进程名作为WebView数据存储目录的后缀
     */
    private fun setWebDataSuffix() {
        // The data directory suffix is set only on API 28 (P) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String? = getProcessName(BaseApplication.CONTEXT)
            val packageName: String = BaseApplication.CONTEXT.packageName
            // Example: with package com.example.app and process com.example.app:push, the suffix
            // becomes com.example.app:push; the main process, whose name equals the package, keeps
            // the default directory.
            if (packageName != processName && processName != null) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    private fun getProcessName(context: Context?): String? {
        if (context == null) {
            return null
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can be null on some devices; then, as when no entry matches this
        // pid, the result is null and no suffix is set.
        for (processInfo in manager.runningAppProcesses ?: return null) {
            // Matches this process by pid among the running processes and returns its name.
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }
}
