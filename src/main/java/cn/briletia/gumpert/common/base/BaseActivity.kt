package cn.briletia.gumpert.common.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

/**
 * Activity base: sets the layout from getLayoutId(), the title from getPageTitle(), then calls
 * initView(), initTabListener() and bindData(), in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun bindData()

    open fun getPageTitle(): String {
        return ""
    }

    /**
     * Runs after initView, so the views it attaches listeners to exist.
     */
    open fun initTabListener() {
    }

    /**
     * The screen to open when this one is left with back while it is the only one in its task
     * (for example when it was opened from a push). Null means none.
     */
    open fun getDefaultTargetClass(): Class<*>? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The default empty title replaces any title from the manifest.
        title = getPageTitle()
        initView()
        initTabListener()
        bindData()
    }

    override fun onBackPressed() {
        val target = getDefaultTargetClass()
        // Skipped when the target is this very class, which would only reopen the same screen.
        if (isTaskRoot && target != null && target != javaClass) {
            startActivity(Intent(this, target))
        }
        // Back handling continues either way, so this screen is still left.
        super.onBackPressed()
    }

    fun hideSoftInput() {
        // Without a focused view the decor view's window token is used, so the keyboard still
        // hides.
        val view = currentFocus ?: window.decorView
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
