package cn.briletia.gumpert.umeng

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 微信授权结果事件; errcode 0 means the user agreed and code is set.
 */
class WeiXinLoginEvent(val state: String, val code: String, val errcode: Int) : LiveEvent
