// Stand-in for the Nebulae ad SDK's entry point (cn.briletia.core), which is not served here.
// Written from app/init/MainAppInitializer.kt: it records the settings it is given; no ad is ever
// loaded (every ad stand-in reports "no ad"), so the app's own fallbacks run.
package cn.briletia.core.manager

import android.app.Application

class NebulaeManager private constructor(val mediaId: String?) {

    private var appKey: String? = null
    private var appSecret: String? = null
    private var debug: Boolean = false
    private var online: Boolean = false
    private var weixinKey: String? = null
    private var userAgent: String? = null
    private var appName: String? = null

    fun setAppKey(appKey: String?): NebulaeManager = apply { this.appKey = appKey }

    fun setAppSecret(appSecret: String?): NebulaeManager = apply { this.appSecret = appSecret }

    fun setDebug(debug: Boolean): NebulaeManager = apply { this.debug = debug }

    fun setOnline(online: Boolean): NebulaeManager = apply { this.online = online }

    fun setWeixinKey(weixinKey: String?): NebulaeManager = apply { this.weixinKey = weixinKey }

    fun setUserAgent(userAgent: String?): NebulaeManager = apply { this.userAgent = userAgent }

    fun setAppName(appName: String?): NebulaeManager = apply { this.appName = appName }

    /** Makes these settings the current ones; nothing is contacted. */
    fun start(application: Application) {
        current = this
    }

    companion object {
        private var current: NebulaeManager? = null

        @JvmStatic
        fun create(mediaId: String?): NebulaeManager = NebulaeManager(mediaId)

        /** The online flag of the last started configuration (false before any start). */
        @JvmStatic
        fun isOnline(): Boolean = current?.online ?: false
    }
}
