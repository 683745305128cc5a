/*
 * Holds one callback per page event. Each is a no-op until its setter replaces it, so the clients
 * can call them before any are bound.
 */
package app.web.helper

import android.net.Uri

/**
 * 页面回调的绑定：由WebViewHelper.init的回调设置，由CustomWebViewClient和CustomChromeClient调用。
 */
class WebViewBinder {

    /**
     * Calling a setter again replaces the earlier callback, since only one listener per event is
     * kept.
     */
    internal var pageStarted: () -> Unit = {}
    internal var pageError: () -> Unit = {}
    internal var pageFinished: () -> Unit = {}
    internal var openUri: (Uri, String) -> Unit = { _, _ -> }
    internal var progressChanged: (Int) -> Unit = {}

    fun onPageStarted(callback: () -> Unit) {
        pageStarted = callback
    }

    fun onPageError(callback: () -> Unit) {
        pageError = callback
    }

    fun onPageFinished(callback: () -> Unit) {
        pageFinished = callback
    }

    /**
     * 非http(s)链接交给页面外部打开
     */
    fun onOpenUri(callback: (uri: Uri, url: String) -> Unit) {
        openUri = callback
    }

    fun onProgressChanged(callback: (progress: Int) -> Unit) {
        progressChanged = callback
    }
}
