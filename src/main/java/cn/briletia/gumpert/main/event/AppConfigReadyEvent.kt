package cn.briletia.gumpert.main.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 应用内配置准备就绪
 */
class AppConfigReadyEvent : LiveEvent
