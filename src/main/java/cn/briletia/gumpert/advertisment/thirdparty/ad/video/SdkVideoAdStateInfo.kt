package cn.briletia.gumpert.advertisment.thirdparty.ad.video

/**
 * 激励视频状态，序列化为JSON后传给网页
 *
 * @param code 结果码
 * @param state 视频状态
 */
data class SdkVideoAdStateInfo(val code: Int, val state: Int) {
    /**
     * Outside the constructor, so data-class equality ignores it; Gson leaves it out when null.
     */
    var error: SdkVideoAdStateErrorInfo? = null
}
