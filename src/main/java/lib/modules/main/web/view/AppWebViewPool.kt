/*
 * Keeps up to two idle WebViewHelpers built on the application context. acquire hands out an idle
 * one or a new one, and release resets a helper before it may rejoin the pool.
 */
package lib.modules.main.web.view

import android.content.Context
import app.web.helper.WebViewHelper
import java.util.LinkedList

/**
 * WebViewHelper复用池
 */
object AppWebViewPool {

    private const val MAX_IDLE = 2

    private val idle = LinkedList<WebViewHelper>()

    /**
     * 预创建一个WebViewHelper
     */
    fun preload(context: Context) {
        if (idle.isEmpty()) {
            idle.add(WebViewHelper(context.applicationContext))
        }
    }

    /**
     * 取出一个WebViewHelper，池为空时新建
     */
    fun acquire(context: Context): WebViewHelper {
        return idle.poll() ?: WebViewHelper(context.applicationContext)
    }

    /**
     * 重置并归还WebViewHelper
     */
    fun release(helper: WebViewHelper) {
        helper.reset()
        // The contains check keeps a helper released twice from being pooled twice and handed to
        // two callers.
        if (idle.size < MAX_IDLE && !idle.contains(helper)) {
            idle.add(helper)
        }
    }
}
