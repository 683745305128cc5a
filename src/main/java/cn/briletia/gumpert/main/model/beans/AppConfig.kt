/*
 * Serializable app settings; is_show_package, close_search_text and open_grey have no defaults, so
 * callers must supply them.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class AppConfig(
    var tabs: List<TabInfo> = listOf(),
    
    var open_advert: Boolean = false,
    
    var search_white_domains: List<String> = listOf(),
    
    var is_show_package: Int,
    
    var close_search_text: Int,
    
    var open_grey: Boolean
) : Serializable
