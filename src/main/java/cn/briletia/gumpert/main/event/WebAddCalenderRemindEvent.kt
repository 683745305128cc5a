package cn.briletia.gumpert.main.event

import cn.briletia.gumpert.main.utils.calender.CalenderEvent

import com.jeremyliao.liveeventbus.core.LiveEvent

import java.util.UUID

/**
 * 网页添加日历提醒事件
 */
class WebAddCalenderRemindEvent(val pageTag: UUID, val calenderEvent: CalenderEvent) : LiveEvent
