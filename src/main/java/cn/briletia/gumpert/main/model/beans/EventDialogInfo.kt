package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * 活动弹窗
 */
data class EventDialogInfo(
        val num: Int = 0,
        val popup: Popup? = null
) : Serializable
