/*
 * Lets the holder of a WebView receive its host's pause and resume calls.
 */
package cn.briletia.gumpert.main.web

/**
 * WebView的生命周期回调
 */
interface WebViewLifeCycle {
    fun onPause()

    fun onResume()
}
