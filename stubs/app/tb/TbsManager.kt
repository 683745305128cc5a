// Stand-in for the app's wrapper over a statistics (Taobao) SDK, which is not served here. Written
// from app/init/MainAppInitializer.kt: it keeps the app name, icon and key it is given; nothing is
// sent.
package app.tb

import android.app.Application

object TbsManager {

    private var appName: String? = null
    private var iconRes: Int = 0
    private var appKey: String? = null

    fun init(application: Application, appName: String, iconRes: Int, appKey: String) {
        this.appName = appName
        this.iconRes = iconRes
        this.appKey = appKey
    }
}
