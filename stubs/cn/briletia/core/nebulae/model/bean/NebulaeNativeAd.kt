// Stand-in for the Nebulae ad SDK's native ad object (cn.briletia.core), which is not served here.
// Written from BaseShowcaseAdapter.removeAd, which matches ads by their advertising field. The ad
// stand-ins never load an ad, so none is made at run time.
package cn.briletia.core.nebulae.model.bean

class NebulaeNativeAd(val advertising: Any?)
