// Stand-in for the ad aggregator's switches (app.ad), which are not served here. Written from
// app/init/MainAppInitializer.kt (AdConfig.AdSettings.setEnabled(true)); the flag is kept, and the
// ad stand-ins still never show an ad.
package app.ad.config

object AdConfig {
    object AdSettings {
        private var enabled = false

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }
    }
}
