// Stand-in for the ad kit's native (feed) ad loader (lib.app.ad), which is not served here. Written
// from MineFragment: no ad is ever available, so every load ends in the listener's onAdFailedAll
// and the showcase list simply has no ad rows.
package lib.app.ad.helper

import androidx.fragment.app.FragmentActivity
import cn.briletia.core.listener.NativeExpressListener

class AdNativeExpressHelper(private val activity: FragmentActivity) {

    fun loadAd(listener: NativeExpressListener) {
        listener.onAdFailedAll(NO_AD)
    }

    companion object {
        private const val NO_AD = "no ad available"
    }
}
