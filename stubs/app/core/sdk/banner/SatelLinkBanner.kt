// Stand-in for the SatelLink banner SDK, which is not served here. Written from HomeFragment: no ad
// is ever available, so every load ends in the listener's onAdFailedAll, which hides the slot.
package app.core.sdk.banner

import android.app.Activity
import android.view.ViewGroup
import cn.briletia.core.listener.BannerListener

class SatelLinkBanner {

    fun load(activity: Activity, container: ViewGroup, posId: String?, listener: BannerListener) {
        listener.onAdFailedAll(NO_AD)
    }

    companion object {
        private const val NO_AD = "no ad available"
    }
}
