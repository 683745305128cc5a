package cn.briletia.gumpert.main.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.briletia.gumpert.main.ui.splash.SplashActivity
import cn.briletia.gumpert.main.utils.XioRouter

/**
 * Entry for push targets, without a screen of its own: opens the target through the router, or
 * first through the splash screen when asked to, then finishes.
 */
class RedirectActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the extra is missing; it is passed on unchanged.
        val target = intent.getStringExtra(EXTRA_PUSH_TARGET_URL)
        if (intent.getBooleanExtra(EXTRA_NEED_SHOW_SPLASH, false)) {
            // The splash screen receives the target under the same extra key.
            startActivity(Intent(this, SplashActivity::class.java).apply {
                putExtra(EXTRA_PUSH_TARGET_URL, target)
            })
        } else {
            XioRouter.go(this, target)
        }
        // Finished in both branches, so this activity never stays in the back stack.
        finish()
    }

    companion object {
        const val EXTRA_PUSH_TARGET_URL = "push_target_url"
        const val EXTRA_NEED_SHOW_SPLASH = "need_show_splash"
    }
}
