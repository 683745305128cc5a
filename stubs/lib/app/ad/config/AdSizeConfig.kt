// Stand-in for the ad kit's size settings (lib.app.ad), which are not served here. Written from
// MineFragment, which sets the express and banner ad sizes (dp) before loading; the ad stand-ins
// never show an ad, so nothing reads them back.
package lib.app.ad.config

object AdSizeConfig {
    object ExpressAd {
        var width: Int = 0
    }

    object BannerAd {
        var width: Int = 0
        var height: Int = 0
    }
}
