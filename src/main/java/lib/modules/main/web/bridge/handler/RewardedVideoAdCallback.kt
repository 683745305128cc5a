/*
 * Reports a rewarded video that failed to show to the web tab, which passes the page script state
 * -1 with an error info holding the code and message.
 */
package lib.modules.main.web.bridge.handler

import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkVideoAdStateErrorInfo
import cn.briletia.gumpert.main.ui.web.WebTabFragment

/**
 * 激励视频结果回调，把结果告知网页
 */
class RewardedVideoAdCallback(private val fragment: WebTabFragment) {

    /**
     * 视频未能展示
     */
    fun onAdFailed(code: Int, msg: String) {
        fragment.invokeVideoStateJs(STATE_FAILED, SdkVideoAdStateErrorInfo(code, msg))
    }

    companion object {
        const val STATE_FAILED = -1
    }
}
