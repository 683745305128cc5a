package cn.briletia.gumpert.main.event

import cn.briletia.gumpert.main.model.beans.UserInfo

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 用户登录事件
 */
class UserLoginEvent(val user: UserInfo) : LiveEvent
