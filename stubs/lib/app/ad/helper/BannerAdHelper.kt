// Stand-in for the ad kit's banner loader (lib.app.ad), which is not served here. Written from
// MineFragment: no ad is ever available, so every request ends in the listener's onAdFailedAll,
// which hides the banner slot.
package lib.app.ad.helper

import android.app.Activity
import android.view.ViewGroup
import cn.briletia.core.listener.BannerListener

class BannerAdHelper {

    fun showBanner(activity: Activity, container: ViewGroup, listener: BannerListener) {
        listener.onAdFailedAll(NO_AD)
    }

    companion object {
        private const val NO_AD = "no ad available"
    }
}
