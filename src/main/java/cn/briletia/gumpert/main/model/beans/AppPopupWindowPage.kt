/*
 * Pages a popup may appear on, each mapped to a string value.
 */
package cn.briletia.gumpert.main.model.beans

/**
 * 弹窗的所在页面
 */
enum class AppPopupWindowPage(val value: String) {
    HOME("home"),
    MALL("mall"),
    PEOPLE("people"),
    EQUITY("equity")
}
