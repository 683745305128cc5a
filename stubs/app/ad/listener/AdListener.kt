// Stand-in for the ad aggregator's global listener (app.ad), which is not served here. Written from
// app/init/MainAppInitializer.kt, which only creates one and hands it to AdManager.
package app.ad.listener

open class AdListener
