// Stand-in for the ad aggregator's settings facade (app.ad), which is not served here. Written from
// app/init/MainAppInitializer.kt: it keeps the channel, timeout, unit ids and listener it is given;
// no ad is ever loaded.
package app.ad

import app.ad.listener.AdListener

object AdManager {

    private var channel: String? = null
    private var timeout: Int = 0
    private var adUnits: Map<String, String> = emptyMap()
    private var listener: AdListener? = null

    fun setChannel(channel: String?) {
        this.channel = channel
    }

    fun setTimeout(timeout: Int) {
        this.timeout = timeout
    }

    fun setAdUnits(adUnits: Map<String, String>) {
        this.adUnits = adUnits
    }

    fun setListener(listener: AdListener) {
        this.listener = listener
    }
}
