package thirdparty.utils.android.app

import com.blankj.utilcode.util.AppUtils

/**
 * Leaves the app: finishes every activity and ends the process.
 */
object AppExitHelper {

    fun exitApp() {
        // Takes no activity: every open screen is closed, whichever one calls.
        AppUtils.exitApp()
    }
}
