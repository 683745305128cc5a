package cn.briletia.gumpert.main.event

import cn.briletia.gumpert.main.model.beans.WebShareContent

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 网页分享内容更新事件
 */
class WebShareContentUpdateEvent(val webShareContent: WebShareContent, val shareNow: Boolean) : LiveEvent
