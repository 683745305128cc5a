package lib.modules.main.web.share

/**
 * 分享弹窗中的一项
 *
 * @param label 显示文字
 * @param perform 点击后执行
 */
class ShareAction(val label: String, val perform: () -> Unit)
