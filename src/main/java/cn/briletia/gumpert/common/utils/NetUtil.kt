/*
 * Reports the kind of the active network and the mobile operator code, reading both from system
 * services through BaseApplication.CONTEXT, so nothing here needs an instance. getConnectionType
 * uses the older network-info API below Android M and the network-capabilities API from M on. A
 * missing service, a missing network or a refused permission each ends in NONE rather than an
 * exception.
 */
package cn.briletia.gumpert.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager

import cn.briletia.gumpert.common.base.BaseApplication

/**
 * Network state for the request headers. Needs ACCESS_NETWORK_STATE.
 */
class NetUtil {

    /**
     * value is the lowercase text for each kind.
     */
    enum class ConnectionType(val value: String) {
        NONE("none"),
        WIFI("wifi"),
        MOBILE("mobile"),
        ETHERNET("ethernet"),
        OTHER("other")
    }

    companion object {

        /**
         * The kind of the active network; NONE when there is none or it cannot be read.
         */
        @Suppress("DEPRECATION")
        fun getConnectionType(): ConnectionType {
            // The cast is to a nullable type, so a null service leads to NONE rather than a cast
            // failure.
            val manager = BaseApplication.CONTEXT
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return ConnectionType.NONE
            try {
                // activeNetwork exists only from API 23, so older devices read the legacy type of
                // activeNetworkInfo instead; the DEPRECATION suppression covers this branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return when (manager.activeNetworkInfo?.type) {
                        null -> ConnectionType.NONE
                        ConnectivityManager.TYPE_WIFI -> ConnectionType.WIFI
                        ConnectivityManager.TYPE_MOBILE -> ConnectionType.MOBILE
                        ConnectivityManager.TYPE_ETHERNET -> ConnectionType.ETHERNET
                        else -> ConnectionType.OTHER
                    }
                }
                // Capabilities are null when the network is lost between these two calls, so that
                // case also counts as no connection.
                val network = manager.activeNetwork ?: return ConnectionType.NONE
                val capabilities = manager.getNetworkCapabilities(network)
                    ?: return ConnectionType.NONE
                return when {
                    // The checks run in order, so a network that reports both Wi-Fi and cellular
                    // transports counts as WIFI.
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.MOBILE
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
                    else -> ConnectionType.OTHER
                }
            } catch (e: SecurityException) {
                // SecurityException is thrown when ACCESS_NETWORK_STATE is not granted; it is
                // reported as NONE, the same as having no network.
                return ConnectionType.NONE
            }
        }

        /**
         * The mobile operator as MCC+MNC digits (for example "46000"), or "" when there is none.
         * Digits only, so it is always a valid header value.
         */
        fun getNetworkName(): String {
            // A null service or a null operator both give "".
            val manager = BaseApplication.CONTEXT
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            return manager?.networkOperator ?: ""
        }
    }
}
