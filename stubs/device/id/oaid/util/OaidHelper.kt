// Stand-in for the OAID (MSA) device-id helper, whose SDK is not served here. Written from
// HeaderInterceptor, which puts the id in a request header and fails on null: there is no OAID
// here, so it is always "" (never null).
package device.id.oaid.util

import android.content.Context

object OaidHelper {

    @JvmStatic
    fun getOAID(context: Context): String = ""
}
