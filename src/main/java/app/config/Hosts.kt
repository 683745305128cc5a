/*
 * Picks the API host from string resources: isOnlineMode maps the api_env value "test" to test
 * mode and any other value to online.
 */
package app.config

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.xio.R

object Hosts {
    /**
     * Mode is re-read on every access, but each host string is loaded only once, on first use.
     */
    val host: String
        get() {
            return if (isOnlineMode()) {
                onlineHost
            } else {
                testHost
            }
        }

    private val onlineHost by lazy {
        BaseApplication.CONTEXT.getString(R.string.online_host)
    }

    private val testHost by lazy {
        BaseApplication.CONTEXT.getString(R.string.test_host)
    }

    fun isOnlineMode(): Boolean {
        val env = BaseApplication.CONTEXT.getString(R.string.api_env)
        return when (env) {
            "online" -> {
                true
            }
            "test" -> {
                false
            }
            else -> {
                true
            }
        }
    }
}
