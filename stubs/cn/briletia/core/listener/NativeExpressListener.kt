// Stand-in for the Nebulae ad SDK's native (feed) ad callback (cn.briletia.core), which is not
// served here. Written from app/mine/listener/NativeAdListener.java; every callback has an empty
// default (reached from Java through NativeExpressListener.DefaultImpls).
package cn.briletia.core.listener

import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.qq.e.comm.util.AdError

interface NativeExpressListener {
    fun onAdFailed(providerType: String, error: String?) {}
    fun onAdLoaded(providerType: String) {}
    fun onAdRequested(providerType: String) {}
    fun onAdStartLoad(providerType: String) {}

    /** Every provider failed: there is no ad to show. */
    fun onAdFailedAll(providerType: String?) {}
    fun onAdRendered(providerType: String) {}
    fun onAdExpose(providerType: String) {}
    fun onAdShow(providerType: String) {}
    fun onNativeAdLoaded(providerType: String, list: List<NebulaeNativeAd>?) {}
    fun onNativeAdShow(providerType: String, nebulaeNativeAd: NebulaeNativeAd?) {}
    fun onNativeAdExpose(providerType: String, nebulaeNativeAd: NebulaeNativeAd?) {}
    fun onNativeAdClicked(providerType: String, nebulaeNativeAd: NebulaeNativeAd?) {}
    fun onNativeAdClose(providerType: String, nebulaeNativeAd: NebulaeNativeAd?) {}
    fun onNativeAdRendered(providerType: String, nebulaeNativeAd: NebulaeNativeAd?) {}
    fun onNativeAdRenderFailed(providerType: String, nebulaeNativeAd: NebulaeNativeAd?) {}
    fun onNativeAdError(providerType: String, adError: AdError, nebulaeNativeAd: NebulaeNativeAd?) {}
    fun onNativeVideoLoaded(providerType: String, duration: Long, nebulaeNativeAd: NebulaeNativeAd?) {}
    fun onNativeVideoStart(providerType: String, nebulaeNativeAd: NebulaeNativeAd?) {}
    fun onNativeVideoPause(providerType: String, nebulaeNativeAd: NebulaeNativeAd?) {}
    fun onNativeVideoResume(providerType: String, nebulaeNativeAd: NebulaeNativeAd?) {}
    fun onNativeVideoComplete(providerType: String, nebulaeNativeAd: NebulaeNativeAd?) {}
    fun onNativeVideoError(providerType: String, nebulaeNativeAd: NebulaeNativeAd?) {}
}
