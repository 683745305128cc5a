package cn.briletia.gumpert.common.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * 应用回到前台，需要重新读取剪贴板
 */
class AppNeedClipboard : LiveEvent
