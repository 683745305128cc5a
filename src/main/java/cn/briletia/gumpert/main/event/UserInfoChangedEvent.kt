package cn.briletia.gumpert.main.event

import cn.briletia.gumpert.main.model.beans.UserInfo

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 用户信息变化事件
 */
class UserInfoChangedEvent(val user: UserInfo) : LiveEvent
