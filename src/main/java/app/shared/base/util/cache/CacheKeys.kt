package app.shared.base.util.cache

/**
 * Builds the keys under which cached data is kept, all in one namespace.
 */
object CacheKeys {

    private const val PREFIX = "cache_"

    /**
     * Changing PREFIX makes earlier cached entries unreachable; an empty name gives the bare
     * prefix.
     */
    fun key(name: String): String = PREFIX + name
}
