/*
 * Watches the host activity's lifecycle to turn clipboard content into main-page dialogs. Each
 * resume waits 500 ms, reads a token from the clipboard unless BaseApplication.clipboardState
 * marks it as read, and passes it to a MainPageDialogsViewModel query picked by token type; URL
 * tokens are first checked against the search whitelist domains. Results come back through the
 * LiveData observed in onActivityCreate and become search, token or ad dialogs. Each of these is
 * enqueued on MainPageDialogQueue as a lambda that reports whether the dialog was shown, which it
 * is only while the activity is resumed. pendingClipResult keeps the last token so that an error
 * result can fall back to a locally built link search.
 */
package cn.briletia.gumpert.main.ui.main

import android.net.Uri
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import app.client.core.common.utils.AppLogger
import app.config.UrlConfig
import app.startup.AppConfigManager
import app.main.dialog.SearchDialogListener
import app.main.dialog.TokenDialogListener
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.event.AppNeedClipboard
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.main.model.beans.TokenInfo
import cn.briletia.gumpert.main.ui.main.dialog.AdDialog
import cn.briletia.gumpert.main.ui.main.dialog.MainPageDialogQueue
import cn.briletia.gumpert.main.utils.ClipBoardUtil
import cn.briletia.gumpert.main.widget.dialog.AppSearchDialog
import cn.briletia.gumpert.main.widget.dialog.AppTokenDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.delay

class MainPageDialogDelegate(val activity: AppCompatActivity) : LifecycleObserver {

    /**
     * Resolved lazily on first use in onActivityCreate and scoped to the activity, so it is the
     * same instance that activity.viewModels gives for this type elsewhere in that activity.
     */
    private val viewModel: MainPageDialogsViewModel by activity.viewModels()
    private var clipboardHandled = false
    /**
     * Set before each query and read again only when a search comes back with error status 1923.
     */
    private var pendingClipResult: ClipBoardUtil.TokenDecryptResult? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        // Every observer is bound to the activity, so callbacks stop once it is destroyed.
        viewModel.searchResult.observe(activity) {
            onApiResult(it)
        }
        viewModel.eventAdGroup.observe(activity) {
            onAdGroup(it)
        }
        viewModel.tokenInfo.observe(activity) { info ->
            onTokenInfo(info)
        }
        LiveEventBus.get(AppNeedClipboard::class.java).observe(activity) {
            onNeedClipboard(it)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        // Each resume schedules a check; the clipboardState guard turns repeated resumes into
        // no-ops until onNeedClipboard resets it.
        checkClipboard()
    }

    private fun checkClipboard() {
        // The block suspends while the activity is not resumed, so both the 500 ms wait and the
        // clipboard read happen only in the resumed state.
        activity.lifecycleScope.launchWhenResumed {
            delay(500)
            // the clipboard was already read; wait until AppNeedClipboard resets the state
            if (BaseApplication.clipboardState == 2) {
                return@launchWhenResumed
            }
            // Marked as read before reading, so a null result also counts and the clipboard is not
            // read again until the state is reset.
            BaseApplication.clipboardState = 2
            val result = ClipBoardUtil.readToken(activity)

            if (result != null) {
                // Clearing the clipboard after a match keeps the same text from matching again
                // after clipboardState is reset.
                ClipBoardUtil.clearClipboard(activity)
                ClipBoardUtil.setHandled(true)
                pendingClipResult = result
                // Any other token type has already cleared the clipboard and set
                // pendingClipResult, but it starts no query and no dialog.
                when (result.type) {
                    ClipBoardUtil.TokenType.TAOBAO -> viewModel.queryType(2, result.matchedContent)
                    ClipBoardUtil.TokenType.BRILETIA -> viewModel.queryBriletia(result.matchedContent)
                    ClipBoardUtil.TokenType.SEARCH -> viewModel.queryType(3, result.matchedContent)

                    ClipBoardUtil.TokenType.URL -> handleClipResult(result)
                    else -> {}
                }
            } else {
                ClipBoardUtil.setHandled(false)
                onDialogsIdle()
            }
        }
    }

    private fun onApiResult(result: APIResult<KeyWordSearchResult>) {
        handleSearchResult(result)
    }

    private fun onAdGroup(group: ObviTroAdGroup) {
        showEventAdDialog(group)
    }

    private fun onTokenInfo(info: TokenInfo) {
        showTokenDialog(info)
    }

    fun onDialogsIdle() {

    }

    private fun onNeedClipboard(clipboard: AppNeedClipboard) {
        // State 1 lets the next checkClipboard pass read the clipboard again.
        BaseApplication.clipboardState = 1
    }


    private fun handleClipResult(clipResult: ClipBoardUtil.TokenDecryptResult) {
        AppLogger.log("HostWhiteList", AppConfigManager.getSearchWhiteDomains().toString())
        AppConfigManager.getSearchWhiteDomains().forEach { domain ->
            AppLogger.log("HostWhiteList", "${clipResult.matchedContent}  : $domain")
            if (clipResult.matchedContent.contains(domain)) {
                viewModel.queryType(1, clipResult.originContent)
                return
            }
        }
        // Reached when no domain matched or the whitelist is empty.
        showLinkSearch(clipResult)
    }
    private fun showLinkSearch(clipResult: ClipBoardUtil.TokenDecryptResult?){
        // Nothing is shown when there is no clip result or when the search text is switched off in
        // the config.
        clipResult?.takeIf { !AppConfigManager.isSearchTextClosed() }?.let {
            KeyWordSearchResult().also {
                it.goods_info = RecommendGood().also { good ->
                    good.title = clipResult.originContent
                }
                it.isLocalSearch = true
                // The clipboard text is encoded as the search URL's keyword.
                it.link = UrlConfig.searchUrl + Uri.encode(clipResult.originContent)
                showSearchDialog(it)
            }
        }
    }

    private fun handleSearchResult(result: APIResult<KeyWordSearchResult>) {
        if (result is APIResult.Success) {
            // Server results get isLocalSearch = false; the locally built link search sets it to true.
            result.data.isLocalSearch = false
            showSearchDialog(result.data)
        } else if (result is APIResult.Error && result.exception.status == 1923) {
            showLinkSearch(pendingClipResult)
        }
    }

    private fun showSearchDialog(keyWordResult: KeyWordSearchResult) {
        // The lambda reports true only when it showed the dialog; if the activity is not resumed
        // it returns false without showing anything.
        MainPageDialogQueue.enqueue(MainPageDialogQueue.DialogType.SEARCH) {
            if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
                AppSearchDialog().run {
                    setData(keyWordResult, SearchDialogListener(this, this@MainPageDialogDelegate))
                    show(this@MainPageDialogDelegate.activity.supportFragmentManager, "search_dialog")
                }
                true
            } else {
                false
            }
        }
    }

    private fun showTokenDialog(tokenInfo: TokenInfo) {
        MainPageDialogQueue.enqueue(MainPageDialogQueue.DialogType.EVENT) {
            if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
                AppTokenDialog().run {
                    setData(tokenInfo, TokenDialogListener(this@MainPageDialogDelegate, this))
                    show(this@MainPageDialogDelegate.activity.supportFragmentManager, "token_dialog")
                }
                true
            } else {
                false
            }
        }
    }

    private fun showEventAdDialog(group: ObviTroAdGroup) {
        if (!group.isEmpty()) {
            MainPageDialogQueue.enqueue(MainPageDialogQueue.DialogType.EVENT) {
                if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    AdDialog().also {
                        it.setData(group)
                        it.show(activity.supportFragmentManager, "EVENT_DIALOG")
                        // This dialog tells the queue about its own dismissal; the search and
                        // token dialogs are given listener objects instead.
                        it.setOnDismissListener {
                            MainPageDialogQueue.onDismissed()
                        }
                    }
                    true
                } else {
                    false
                }
            }
        }
    }

}
