package cn.briletia.gumpert.main.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 关闭网页加载提示事件
 */
class DismissWebLoadingEvent : LiveEvent
