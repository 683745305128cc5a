// Stand-in for the ad kit's native ad renderer (lib.core.ad), which is not served here. Written
// from ShowcaseAdHolder. The ad stand-ins never load an ad, so there is nothing to draw: the card
// is only cleared.
package lib.core.ad.render

import android.view.ViewGroup
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd

object NativeAdRenderer {

    fun showNativeAd(ad: NebulaeNativeAd?, container: ViewGroup) {
        container.removeAllViews()
    }
}
