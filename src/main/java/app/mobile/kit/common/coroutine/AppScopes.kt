package app.mobile.kit.common.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Process-wide coroutine scope (main dispatcher, supervisor job); it lives as long as the process.
 */
object AppScopes : CoroutineScope by MainScope() {

    /**
     * Never cancelled here, so coroutines launched on it outlive any screen.
     */
    val appScope: CoroutineScope
        get() = this
}
