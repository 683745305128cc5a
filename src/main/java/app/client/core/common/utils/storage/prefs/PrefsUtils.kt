package app.client.core.common.utils.storage.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences helper. Every value lives in one default file unless a file name is given.
 */
object PrefsUtils {

    private const val DEFAULT_FILE = "app_prefs"

    /**
     * MODE_PRIVATE makes the file readable only by this app. get and put always use the default
     * file.
     */
    private fun prefs(ctx: Context, fileName: String? = null): SharedPreferences =
        ctx.getSharedPreferences(fileName ?: DEFAULT_FILE, Context.MODE_PRIVATE)

    /** Reads a value of the same type as [default]. */
    @JvmStatic
    operator fun get(ctx: Context, key: String, default: Any): Any {
        val sp = prefs(ctx)
        // The key must have been stored with the same type as default; a different stored type
        // makes SharedPreferences throw ClassCastException.
        return when (default) {
            is String -> sp.getString(key, default) ?: default
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Float -> sp.getFloat(key, default)
            else -> throw IllegalArgumentException("unsupported preference type: ${default.javaClass}")
        }
    }

    /** Stores String, Int, Long, Boolean or Float; null removes the key. */
    @JvmStatic
    fun put(ctx: Context, key: String, value: Any?) {
        val editor = prefs(ctx).edit()
        // An unsupported type throws before apply, so nothing is written by that call.
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("unsupported preference type: ${value.javaClass}")
        }
        // apply writes to disk in the background; the new value is readable at once in this
        // process.
        editor.apply()
    }

    /**
     * Only getString and putString can use a file other than the default.
     */
    @JvmStatic
    @JvmOverloads
    fun getString(ctx: Context, key: String, default: String, fileName: String? = null): String =
        prefs(ctx, fileName).getString(key, default) ?: default

    @JvmStatic
    @JvmOverloads
    fun putString(ctx: Context, key: String, value: String?, fileName: String? = null) {
        // A null value removes the key, as in put.
        prefs(ctx, fileName).edit().putString(key, value).apply()
    }
}

/** Reads a preference from the default file, typed by [default]. */
@Suppress("UNCHECKED_CAST")
fun <T : Any> Context.getPreference(key: String, default: T): T = PrefsUtils[this, key, default] as T
