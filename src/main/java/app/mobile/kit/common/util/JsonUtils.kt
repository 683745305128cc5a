package app.mobile.kit.common.util

import com.google.gson.Gson

/**
 * Gson wrapper. fromJson lets JsonSyntaxException through to the caller.
 */
object JsonUtils {

    private val gson = Gson()

    /**
     * Gson gives null for empty text or the literal null.
     */
    @JvmStatic
    fun <T> fromJson(json: String, cls: Class<T>): T? = gson.fromJson(json, cls)

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)
}
