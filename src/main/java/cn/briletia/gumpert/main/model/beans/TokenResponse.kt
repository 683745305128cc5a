/*
 * Wraps one optional TokenInfo under popup_info, which defaults to null.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class TokenResponse (
    var popup_info: TokenInfo? = null
): Serializable
