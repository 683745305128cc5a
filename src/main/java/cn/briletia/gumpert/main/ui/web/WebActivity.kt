/*
 * Hosts one WebTabFragment in fragment_container. On first creation it reads the url extra, posts
 * a WebPageOpenEvent for it and adds the fragment. A back press first goes through the fragment's
 * own history and closes the activity only after that.
 */
package cn.briletia.gumpert.main.ui.web

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.event.WebPageOpenEvent
import cn.briletia.gumpert.main.ui.BaseAppActivity
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 应用内网页，承载WebTabFragment，链接由Intent extra "url"传入
 */
class WebActivity : BaseAppActivity() {

    companion object {
        private const val EXTRA_URL = "url"
    }

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initView() {
        // 重建时Fragment已由系统恢复（链接由Fragment自己保存）
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            // A missing extra becomes an empty url, which is still handed to the fragment and the
            // event.
            val url = intent.getStringExtra(EXTRA_URL) ?: ""
            val fragment = WebTabFragment()
            fragment.setUrl(url)
            // an event pop-up whose target is this page closes
            LiveEventBus.get(WebPageOpenEvent::class.java).post(WebPageOpenEvent(url))
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit()
        }
    }

    override fun bindData() {
    }

    /**
     * When goBack returns true, the fragment has used the press; only otherwise does the activity
     * handle it.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as? WebTabFragment
        if (fragment != null && fragment.goBack()) {
            return
        }
        super.onBackPressed()
    }
}
