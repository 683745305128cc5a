package cn.briletia.gumpert.advertisment.event

import com.jeremyliao.liveeventbus.core.LiveEvent

import java.util.UUID

/**
 * 网页请求播放激励视频广告事件
 */
class ShowRewardedVideoAdEvent(val pageTag: UUID?, val adID: String) : LiveEvent
