package cn.briletia.gumpert.main.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * WebPage打开事件
 */
class WebPageOpenEvent(val url: String) : LiveEvent
