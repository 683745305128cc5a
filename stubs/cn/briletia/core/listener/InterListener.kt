// Stand-in for the Nebulae ad SDK's interstitial callback (cn.briletia.core), which is not served
// here. Written from app/main/dialog/InterstitialListener.java; every callback has an empty default
// (reached from Java through InterListener.DefaultImpls).
package cn.briletia.core.listener

interface InterListener {
    fun onAdFailed(providerType: String, error: String?) {}
    fun onAdLoaded(providerType: String) {}
    fun onAdRequested(providerType: String) {}

    /** Every provider failed: there is no ad to show. */
    fun onAdFailedAll(providerType: String?) {}
    fun onAdRendered(providerType: String) {}
    fun onAdShow(providerType: String) {}
    fun onAdExpose(providerType: String) {}
    fun onAdClicked(providerType: String) {}
    fun onAdRenderFailed(providerType: String) {}
    fun onAdClose(providerType: String) {}
    fun onAdStartLoad(providerType: String) {}
    fun onVideoStart(providerType: String) {}
    fun onVideoComplete(providerType: String) {}
    fun onVideoError(providerType: String) {}
}
