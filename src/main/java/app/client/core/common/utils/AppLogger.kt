package app.client.core.common.utils

import android.util.Log

/**
 * App-wide logger; quiet until [setEnabled] turns it on (the log_enable string).
 */
object AppLogger {

    private const val DEFAULT_TAG = "AppLogger"

    private var enabled = false

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        // Checked on every call, so setEnabled takes effect at once, even for loggers already in
        // use.
        if (enabled) {
            Log.d(tag, msg)
        }
    }

    /** Errors are always written. */
    @JvmStatic
    fun error(msg: String) {
        Log.e(DEFAULT_TAG, msg)
    }
}
