package cn.briletia.gumpert.main.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 网页返回拦截事件
 *
 * @param needIntercept 是否需要拦截
 * @param goBackNow 是否立即返回
 */
class WebViewBackInterceptEvent(val needIntercept: Boolean, val goBackNow: Boolean) : LiveEvent
