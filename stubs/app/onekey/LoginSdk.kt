// Stand-in for the app's wrapper over the ShanYan one-key login SDK, which is not served here.
// Written from app/init/MainAppInitializer.kt. One-key login is never available: init and
// getPhoneInfo both answer with a failure code (success would be 1022), so the app keeps its normal
// login screens.
package app.onekey

import android.app.Application
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener

class LoginSdk private constructor() {

    fun init(application: Application, appId: String, callback: (code: Int, result: String) -> Unit) {
        callback(UNAVAILABLE_CODE, UNAVAILABLE_MSG)
    }

    fun getPhoneInfo(listener: GetPhoneInfoListener) {
        listener.getPhoneInfoStatus(UNAVAILABLE_CODE, UNAVAILABLE_MSG)
    }

    companion object {
        const val UNAVAILABLE_CODE = 1023
        const val UNAVAILABLE_MSG = "one-key login unavailable"

        private val instance = LoginSdk()

        @JvmStatic
        fun getInstance(): LoginSdk = instance
    }
}
