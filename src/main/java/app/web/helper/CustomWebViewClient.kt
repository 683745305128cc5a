/*
 * Routes link taps and page lifecycle from the X5 WebView to webViewHelper. Start, finish and
 * error each go to the matching jsCallbacks function. pageFailed is reset at each start and set on
 * error, so finished is skipped for a failed load.
 */
package app.web.helper

import android.graphics.Bitmap
import android.net.Uri
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * http(s)链接在当前WebView中打开，其它scheme交给WebViewBinder.onOpenUri
 */
class CustomWebViewClient(private val webViewHelper: WebViewHelper) : WebViewClient() {

    // 本次加载是否出错；出错后不再回调finished，以免错误页被隐藏
    private var pageFailed = false

    override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            // Null or empty URLs are left to the WebView's own handling.
            return false
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webViewHelper.openUrl(url)
        } else {
            webViewHelper.jsCallbacks.openUri(Uri.parse(url), url)
        }
        // Returns true for every non-empty URL because both branches handle the link. For example,
        // a tel: link goes to openUri and the WebView itself does not load it.
        return true
    }

    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(webView, url, favicon)
        pageFailed = false
        webViewHelper.jsCallbacks.pageStarted()
    }

    override fun onPageFinished(webView: WebView?, url: String?) {
        super.onPageFinished(webView, url)
        if (!pageFailed) {
            webViewHelper.jsCallbacks.pageFinished()
        }
    }

    /**
     * 仅主页面加载失败时回调（X5默认实现已过滤子资源错误）
     */
    override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(webView, errorCode, description, failingUrl)
        pageFailed = true
        webViewHelper.jsCallbacks.pageError()
    }
}
