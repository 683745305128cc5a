package app.client.core.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat

/**
 * Device and app info for request headers and the web user agent. Every getter returns a
 * non-null value; what cannot be read becomes an empty string.
 */
object DeviceInfoUtil {

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    @JvmStatic
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    /** The version name, e.g. "2.1.5". */
    @JvmStatic
    fun getAppVersion(context: Context): String = packageInfo(context)?.versionName ?: ""

    /**
     * toInt keeps only the low 32 bits of the long version code. It is 0 when the package info
     * cannot be read.
     */
    @JvmStatic
    fun getVersionCode(context: Context): Int =
        packageInfo(context)?.let { PackageInfoCompat.getLongVersionCode(it).toInt() } ?: 0

    /**
     * MAC, IMSI and IMEI are not readable by ordinary apps since Android 10 and the app does not
     * hold the phone-state permission, so these are sent empty.
     */
    @JvmStatic
    fun getMac(context: Context): String = ""

    @JvmStatic
    fun getImsi(context: Context): String = ""

    @JvmStatic
    fun getImei(context: Context): String = ""

    /**
     * Flags 0 suffice, because only versionName and the version code are read. A
     * NameNotFoundException gives null, so the getters fall back to their defaults.
     */
    private fun packageInfo(context: Context): PackageInfo? = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
