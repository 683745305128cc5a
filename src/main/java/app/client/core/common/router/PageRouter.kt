package app.client.core.common.router

import android.content.Context

/**
 * Routes a target string (web URL or app link) to a page through the router registered at start-up.
 */
object PageRouter {

    /** The flavour's concrete router. */
    interface Router {
        fun go(context: Context, target: String?)
    }

    private var router: Router? = null

    @JvmStatic
    fun register(router: Router) {
        // A later register replaces the earlier router.
        this.router = router
    }

    @JvmStatic
    fun open(context: Context, target: String?) {
        // Before register is called the call does nothing, so no page opens.
        router?.go(context, target)
    }
}
