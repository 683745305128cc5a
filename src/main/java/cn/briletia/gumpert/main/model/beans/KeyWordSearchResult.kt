package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * The good found for a clipboard keyword and the link to open. isLocalSearch is set by the app, not the
 * server: true for a search built locally from the clipboard text.
 */
data class KeyWordSearchResult(
    var goods_info: RecommendGood? = null,
    var link: String = "",
    var isLocalSearch: Boolean = false
) : Serializable
