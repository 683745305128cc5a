package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * One page of messages; an empty page means there are no more.
 */
data class MessageGroup(
    var messages: ArrayList<Message> = arrayListOf()
) : Serializable
