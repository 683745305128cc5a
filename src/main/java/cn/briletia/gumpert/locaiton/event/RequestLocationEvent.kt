package cn.briletia.gumpert.locaiton.event

import com.jeremyliao.liveeventbus.core.LiveEvent

import java.util.UUID

/**
 * 网页请求定位事件
 */
class RequestLocationEvent(val pageTag: UUID?) : LiveEvent
