package cn.briletia.gumpert.main.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.client.core.common.router.PageRouter
import app.client.core.common.utils.AppLogger
import cn.briletia.gumpert.main.model.beans.MainPageTabType
import cn.briletia.gumpert.main.ui.account.can.WalletActivity
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.ui.account.message.MessageActivity
import cn.briletia.gumpert.main.ui.account.setting.SettingsActivity
import cn.briletia.gumpert.main.ui.main.MainActivity
import cn.briletia.gumpert.main.ui.web.WebActivity

/**
 * This flavour's router. Targets:
 * - http(s) URL: the in-app web page;
 * - briletia://<page>: an app screen (wallet, message, login, settings) or a main tab
 *   (home, privilege, mine, web);
 * - any other scheme: handed to the system as ACTION_VIEW.
 */
object XioRouter : PageRouter.Router {

    private const val TAG = "XioRouter"

    const val APP_SCHEME = "briletia"

    override fun go(context: Context, target: String?) {
        if (target.isNullOrBlank()) {
            return
        }
        // Trimmed before parsing; the scheme is compared in lower case, so an upper-case HTTPS
        // link still opens the web page.
        val uri = Uri.parse(target.trim())
        val intent = when (uri.scheme?.lowercase()) {
            "http", "https" -> Intent(context, WebActivity::class.java).putExtra("url", target.trim())
            APP_SCHEME -> pageIntent(context, uri.host.orEmpty())
            else -> Intent(Intent.ACTION_VIEW, uri)
        }
        // Only an unknown briletia page yields null; text without a scheme goes to ACTION_VIEW.
        if (intent == null) {
            AppLogger.log(TAG, "unknown target: $target")
            return
        }
        // The application context (e.g. from EventDialogManager) can only start a new task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLogger.log(TAG, "no activity for target: $target")
        }
    }

    /** The intent that hands [uri] to another app. */
    fun buildIntent(activity: Activity, uri: Uri): Intent = Intent(Intent.ACTION_VIEW, uri)

    private fun pageIntent(context: Context, page: String): Intent? {
        // Page names ignore case, and a screen name is matched before any tab.
        val screen = when (page.lowercase()) {
            "wallet" -> WalletActivity::class.java
            "message" -> MessageActivity::class.java
            "login" -> LoginActivity::class.java
            "settings" -> SettingsActivity::class.java
            else -> null
        }
        if (screen != null) {
            return Intent(context, screen)
        }
        // Tabs match MainPageTabType constant names ignoring case; no match returns null.
        val tab = MainPageTabType.values().firstOrNull { it.name.equals(page, ignoreCase = true) }
            ?: return null
        // MainActivity switches tabs in onNewIntent, so the running instance is brought to front.
        return Intent(context, MainActivity::class.java)
            .putExtra(MainActivity.JUMP_TO_TAB_EXTRA, tab)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }
}
