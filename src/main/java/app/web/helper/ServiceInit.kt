/*
 * Hands the Application to AppWebViewPool.preload; nothing else is set up here.
 */
package app.web.helper

import android.app.Application
import lib.modules.main.web.view.AppWebViewPool

/**
 * Web相关服务初始化
 */
object ServiceInit {

    /**
     * 预热WebView复用池
     */
    fun initServices(application: Application) {
        AppWebViewPool.preload(application)
    }
}
