package cn.briletia.gumpert.main.event

import com.jeremyliao.liveeventbus.core.LiveEvent

import java.util.UUID

/**
 * 网页请求弹出某页面类型的活动弹窗
 */
class ShowPopDialog(val pageTag: UUID?, val pageType: String) : LiveEvent
