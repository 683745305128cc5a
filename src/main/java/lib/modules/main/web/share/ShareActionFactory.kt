/*
 * Turns a web page's share content into share actions: sending text through the system share sheet
 * and copying the link to the clipboard. Both actions are built around one link that create
 * derives from the share type. Each action's lambda holds the activity and strings, and does its
 * work only when the action is performed.
 */
package lib.modules.main.web.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import cn.briletia.gumpert.common.util.toast.ToastUtils
import cn.briletia.gumpert.main.model.beans.WebShareContent

/**
 * 根据网页分享内容生成分享项；分享通过系统分享面板(ACTION_SEND)发出
 */
object ShareActionFactory {

    fun create(activity: Activity, content: WebShareContent): List<ShareAction> {
        val link = when (content.shareType) {
            WebShareContent.ShareType.WEB -> content.link
            // A single picurl wins; otherwise the non-blank picurls are joined one per line, so
            // ["a", " ", "b"] gives a and b on two lines.
            WebShareContent.ShareType.PIC ->
                if (content.picurl.isNotBlank()) content.picurl else content.picurls.filter { it.isNotBlank() }.joinToString("\n")
            WebShareContent.ShareType.EMPTY -> ""
        }
        // A blank link yields no actions, and every EMPTY share takes this path;
        // ShareDialogHelper.show then returns without showing anything.
        if (link.isBlank()) {
            return emptyList()
        }
        val text = listOf(content.title, content.summary, link).filter { it.isNotBlank() }.joinToString("\n")
        return listOf(
            ShareAction("分享给好友") { sendText(activity, content.title, text) },
            ShareAction("复制链接") { copyText(activity, link) }
        )
    }

    private fun sendText(activity: Activity, title: String, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, "分享到"))
    }

    private fun copyText(activity: Activity, text: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text))
        ToastUtils.show(activity, "链接已复制")
    }
}
