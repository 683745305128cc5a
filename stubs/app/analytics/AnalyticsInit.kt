// Stand-in for the app's statistics SDK initialiser, whose SDK is not served here. Written from
// app/init/MainAppInitializer.kt: it only notes that it ran; no statistics are collected or sent.
package app.analytics

import android.app.Application

object AnalyticsInit {

    var initialized: Boolean = false
        private set

    fun init(application: Application) {
        initialized = true
    }
}
