package cn.briletia.gumpert.locaiton.event

import cn.briletia.gumpert.common.model.WeicheCity

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 用户选择的城市变更事件
 */
class SelectedCityChangedEvent(val city: WeicheCity) : LiveEvent
