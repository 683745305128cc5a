package cn.briletia.gumpert.main.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 用户登出事件
 */
class UserLogoutEvent : LiveEvent
