/*
 * Holds popup texts, prices and type; every field has a default, so a no-argument instance can be
 * built.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class TokenInfo (
    var tips: String = "",
    var banner: String = "",
    var txt: String = "",
    var btn_txt: String = "",
    var target: String = "",
    var mid_info: WeiCheTokenContent? = null,
    var price: Float = 0f,
    var del_price: Float = 0f,
    var popup_name: String = "",
    var popup_type: Int = 1
): Serializable
