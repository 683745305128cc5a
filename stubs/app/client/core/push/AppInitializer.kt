// Stand-in for the app's push, share and page-statistics facade over the Umeng SDK, which is not
// served here. Written from its callers (MainAppInitializer, MainActivity, BaseAppFragment,
// HeaderInterceptor): it keeps what it is given and the page being shown; there is no push token
// (getPushToken returns "") and no offline push ever arrives.
package app.client.core.push

import android.app.Activity
import android.app.Application
import android.content.Context

object AppInitializer {

    var appKey: String? = null
        private set
    var appName: String? = null
        private set
    var channel: String? = null
        private set
    var fileProviderAuthority: String? = null
        private set
    private var onOfflinePush: ((url: String) -> Unit)? = null

    /** The page between reportPageStart and reportPageEnd, if any. */
    var currentPage: String? = null
        private set

    fun initPush(application: Application, umengAppKey: String, appName: String) {
        this.appKey = umengAppKey
        this.appName = appName
    }

    fun initShare(
        application: Application,
        umengAppKey: String,
        channel: String?,
        umengPushSecret: String,
        wxKey: String,
        wxSecret: String,
        fileProviderAuthority: String,
        onOfflinePush: (url: String) -> Unit
    ) {
        this.appKey = umengAppKey
        this.channel = channel
        this.fileProviderAuthority = fileProviderAuthority
        this.onOfflinePush = onOfflinePush
    }

    fun initialize(activity: Activity) {
    }

    fun getPushToken(context: Context): String = ""

    fun reportPageStart(context: Context, pageName: String?) {
        currentPage = pageName
    }

    fun reportPageEnd(context: Context, pageName: String?) {
        if (currentPage == pageName) {
            currentPage = null
        }
    }
}
