// Stand-in for the SatelLink SDK's JavaScript bridge, which is not served here. Written from
// app/web/helper/WebViewHelper.kt, which registers it as "SatelLinkJsBridge"; it offers the page no
// methods, so pages see no SatelLink ads.
package ads.satellink

class SatelLinkJsBridge
