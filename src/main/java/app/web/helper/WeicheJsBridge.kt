/*
 * Each JavascriptInterface method turns a page call into one LiveEventBus post. The location,
 * pop-dialog, calendar and rewarded-video events carry pageTag so observers can tell which page
 * asked; the share, back-intercept and dismiss-loading events do not. JSON arguments go through
 * fromJson, and input that fails to parse ends the call without posting.
 */
package app.web.helper

import android.webkit.JavascriptInterface
import cn.briletia.gumpert.advertisment.event.ShowRewardedVideoAdEvent
import cn.briletia.gumpert.locaiton.event.RequestLocationEvent
import cn.briletia.gumpert.main.event.DismissWebLoadingEvent
import cn.briletia.gumpert.main.event.ShowPopDialog
import cn.briletia.gumpert.main.event.WebAddCalenderRemindEvent
import cn.briletia.gumpert.main.event.WebShareContentUpdateEvent
import cn.briletia.gumpert.main.event.WebViewBackInterceptEvent
import cn.briletia.gumpert.main.model.beans.WebShareContent
import cn.briletia.gumpert.main.utils.calender.CalenderEvent
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.UUID

/**
 * 网页调用的JS桥（注册名"WeicheJSBridge"），把网页的请求转成事件，事件带上本页面的标志
 */
class WeicheJsBridge(private val pageTag: UUID) {

    /**
     * One Gson per bridge, used only by fromJson.
     */
    private val gson = Gson()

    /**
     * 请求定位
     */
    @JavascriptInterface
    fun requestLocation() {
        LiveEventBus.get(RequestLocationEvent::class.java).post(RequestLocationEvent(pageTag = pageTag))
    }

    /**
     * 弹出运营弹窗
     *
     * @param pageType 页面类型
     */
    @JavascriptInterface
    fun showPopDialog(pageType: String) {
        LiveEventBus.get(ShowPopDialog::class.java).post(ShowPopDialog(pageTag = pageTag, pageType = pageType))
    }

    /**
     * 添加日历提醒，结果通过callbackAddReminder回调网页
     *
     * @param json CalenderEvent的JSON
     */
    @JavascriptInterface
    fun addCalendarRemind(json: String) {
        // A null result from bad JSON drops the request, and nothing is posted.
        val event = fromJson(json, CalenderEvent::class.java) ?: return
        LiveEventBus.get(WebAddCalenderRemindEvent::class.java).post(WebAddCalenderRemindEvent(pageTag, event))
    }

    /**
     * 更新分享内容
     *
     * @param json WebShareContent的JSON
     * @param shareNow 是否立即弹出分享
     */
    @JavascriptInterface
    fun updateShareContent(json: String, shareNow: Boolean) {
        val content = fromJson(json, WebShareContent::class.java) ?: return
        // This event carries no pageTag, so every observer of WebShareContentUpdateEvent gets it
        // whichever page sent it.
        LiveEventBus.get(WebShareContentUpdateEvent::class.java).post(WebShareContentUpdateEvent(content, shareNow))
    }

    /**
     * 展示激励视频，结果通过callbackShowRewardedVideoAd回调网页
     */
    @JavascriptInterface
    fun showRewardedVideoAd(adID: String) {
        // adID is passed on as given, with no check for empty.
        LiveEventBus.get(ShowRewardedVideoAdEvent::class.java).post(ShowRewardedVideoAdEvent(pageTag = pageTag, adID = adID))
    }

    /**
     * 设置返回键拦截
     */
    @JavascriptInterface
    fun interceptBack(needIntercept: Boolean, goBackNow: Boolean) {
        // needIntercept and goBackNow are passed unchanged and without pageTag.
        LiveEventBus.get(WebViewBackInterceptEvent::class.java).post(WebViewBackInterceptEvent(needIntercept, goBackNow))
    }

    /**
     * 关闭加载提示
     */
    @JavascriptInterface
    fun dismissLoading() {
        LiveEventBus.get(DismissWebLoadingEvent::class.java).post(DismissWebLoadingEvent())
    }

    /**
     * JsonSyntaxException is a subclass of JsonParseException, so malformed input yields null
     * instead of throwing out of the bridge call. Gson also returns null for empty input, which
     * callers treat the same way.
     */
    private fun <T> fromJson(json: String, type: Class<T>): T? {
        return try {
            gson.fromJson(json, type)
        } catch (e: JsonParseException) {
            null
        }
    }
}
