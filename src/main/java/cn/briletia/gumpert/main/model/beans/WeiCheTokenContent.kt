/*
 * Serializable holder of three text fields, all defaulting to empty strings.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class WeiCheTokenContent(
        var img: String = "",
        var txt: String = "",
        var desc: String = ""
) : Serializable
