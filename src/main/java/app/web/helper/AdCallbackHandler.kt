package app.web.helper

/**
 * 第三方广告JS桥的结果回调；广告JS桥不提供方法，本版本无回调
 */
class AdCallbackHandler(webViewHelper: WebViewHelper)
