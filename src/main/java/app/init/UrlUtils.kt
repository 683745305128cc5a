package app.init

/**
 * Tidies a URL before it is loaded.
 */
object UrlUtils {

    /**
     * Trims the URL, turns a scheme-relative "//host/..." into https, and gives "" for null or
     * blank input, so the result can always go to loadUrl.
     */
    fun normalize(url: String?): String {
        val trimmed = url?.trim() ?: return ""
        return if (trimmed.startsWith("//")) "https:$trimmed" else trimmed
    }
}
