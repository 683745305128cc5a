package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * target is the link a tap on the message opens; it may be empty.
 */
data class Message(
    var title: String = "",
    var content: String = "",
    var created_at: String = "",
    var target: String = ""
) : Serializable
