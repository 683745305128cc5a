/*
 * Shows the logout button only while LoginGate reports a logged-in user. A tap logs out through
 * LoginGate and closes the screen.
 */
package cn.briletia.gumpert.main.ui.account.setting

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.BaseAppActivity

import app.startup.LoginGate

/**
 * Settings: logout, offered only while a user is logged in.
 */
class SettingsActivity : BaseAppActivity() {

    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun getPageTitle(): String = "设置"

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getPageTitle()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.btn_logout).setOnClickListener {
            LoginGate.logout()
            finish()
        }
    }

    /**
     * This runs after initView has set the click handler, so when nobody is logged in the button
     * is hidden and that handler cannot be reached.
     */
    override fun bindData() {
        findViewById<TextView>(R.id.btn_logout).visibility =
            if (LoginGate.isLoggedIn()) View.VISIBLE else View.GONE
    }
}
