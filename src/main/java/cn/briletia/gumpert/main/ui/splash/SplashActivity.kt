package cn.briletia.gumpert.main.ui.splash

import android.content.Intent
import android.view.View
import android.widget.TextView

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.ui.RedirectActivity
import cn.briletia.gumpert.main.ui.guide.GuideActivity
import cn.briletia.gumpert.main.ui.main.MainActivity
import cn.briletia.gumpert.main.utils.XioRouter
import cn.briletia.gumpert.main.widget.dialog.AppAlertDialog

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

import app.client.core.common.utils.storage.prefs.PrefsUtils
import app.client.core.common.utils.storage.prefs.getPreference
import app.init.BuildInfo
import app.startup.AppConfigManager

/**
 * Launcher. On the first run the privacy reminder is shown and the user agrees or leaves; then the
 * app config is loaded and the guide (new version) or the main screen opens. A push target passed
 * in by RedirectActivity is opened over the main screen.
 */
class SplashActivity : BaseAppActivity() {

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun getPageTitle(): String = "启动页"

    override fun initImmersionBar() {
        // Both system bars are hidden while this screen shows.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    // Back on the privacy prompt leaves the app instead of opening the main screen.
    override fun getDefaultTargetClass(): Class<*>? = null

    override fun initView() {
        findViewById<TextView>(R.id.tv_privacy_tip).setOnClickListener { showPrivacyRemind() }
        findViewById<TextView>(R.id.btn_agree).setOnClickListener { onPrivacyAgreed() }
        // Refusing stores nothing, so the next launch asks again.
        findViewById<TextView>(R.id.btn_disagree).setOnClickListener { finish() }
    }

    override fun bindData() {
        // The stored flag skips the prompt entirely; without it the privacy panel stays up and
        // only the agree button moves on.
        if (getPreference(PREF_PRIVATE_REMIND_SHOWED, false)) {
            navigateNext()
        } else {
            findViewById<View>(R.id.ll_privacy).visibility = View.VISIBLE
            showPrivacyRemind()
        }
    }

    private fun showPrivacyRemind() {
        AppAlertDialog.Builder()
            .withTitle("个人信息保护提示")
            .withContent(getString(R.string.privacy_remind_content))
            .show(supportFragmentManager, "privacy_remind")
    }

    private fun onPrivacyAgreed() {
        // Saved before navigating, so a later launch goes straight to navigateNext.
        PrefsUtils.put(this, PREF_PRIVATE_REMIND_SHOWED, true)
        navigateNext()
    }

    private fun navigateNext() {
        // Config loading starts only here, after privacy agreement.
        AppConfigManager.loadConfig()
        val guideVersion = getPreference(GuideActivity.PREF_KEY_GUIDE_VERSION, 0)
        // The stored guide version defaults to 0, so a device that never stored one sees the guide
        // for any positive build code.
        if (guideVersion < BuildInfo.VERSION_CODE) {
            startActivity(Intent(this, GuideActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            // The push target is used only on this branch; when the guide opens instead, it is
            // dropped.
            intent.getStringExtra(RedirectActivity.EXTRA_PUSH_TARGET_URL)?.let {
                XioRouter.go(this, it)
            }
        }
        // Finished on both branches, so back from the next screen does not return here.
        finish()
    }

    companion object {
        /**
         * True once the user agreed to the privacy reminder (BaseAppActivity reads the same key).
         */
        const val PREF_PRIVATE_REMIND_SHOWED = "PREF_PRIVATE_REMIND_SHOWED"
    }
}
