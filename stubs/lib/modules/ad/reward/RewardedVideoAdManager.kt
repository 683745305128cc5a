// Stand-in for the ad kit's rewarded-video player (lib.modules.ad), which is not served here.
// Written from WebTabFragment: no video ad is ever available, so every request is answered at once
// with the callback's failure, which tells the web page the video did not play.
package lib.modules.ad.reward

import android.app.Activity
import lib.modules.main.web.bridge.handler.RewardedVideoAdCallback

object RewardedVideoAdManager {

    private const val NO_AD_CODE = -1
    private const val NO_AD_MSG = "no rewarded video available"

    fun show(activity: Activity, adID: String?, callback: RewardedVideoAdCallback) {
        callback.onAdFailed(NO_AD_CODE, NO_AD_MSG)
    }
}
