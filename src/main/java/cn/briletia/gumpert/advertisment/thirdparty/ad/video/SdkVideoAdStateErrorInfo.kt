package cn.briletia.gumpert.advertisment.thirdparty.ad.video

/**
 * 激励视频错误信息
 */
data class SdkVideoAdStateErrorInfo(val code: Int, val msg: String)
