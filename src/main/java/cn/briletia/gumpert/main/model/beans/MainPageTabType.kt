package cn.briletia.gumpert.main.model.beans

/**
 * Kinds of main-screen tab; value is TabInfo.type as the server sends it.
 */
enum class MainPageTabType(val value: Int) {
    HOME(1),
    PRIVILEGE(2),
    MINE(3),
    WEB(4);

    /**
     * Any other server value, such as 0 or 5, maps to WEB.
     */
    companion object {
        /**
         * An unknown value is shown as a web tab, which opens the tab's target.
         */
        @JvmStatic
        fun of(value: Int): MainPageTabType = values().firstOrNull { it.value == value } ?: WEB
    }
}
