package cn.briletia.gumpert.ecommerce.event

import com.jeremyliao.liveeventbus.core.LiveEvent

import java.util.UUID

/**
 * 淘宝授权结果事件
 */
class TBAuthResultEvent(
    val pageTag: UUID?,
    val isSuccess: Boolean,
    val code: Int,
    val result: String
) : LiveEvent
