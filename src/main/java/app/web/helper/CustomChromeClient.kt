/*
 * Forwards each page-load progress value from the X5 WebView to the progressChanged callback held
 * in webViewHelper.jsCallbacks.
 */
package app.web.helper

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * 把加载进度交给WebViewBinder.onProgressChanged
 */
class CustomChromeClient(private val webViewHelper: WebViewHelper) : WebChromeClient() {

    override fun onProgressChanged(webView: WebView?, progress: Int) {
        super.onProgressChanged(webView, progress)
        webViewHelper.jsCallbacks.progressChanged(progress)
    }
}
