/*
 * Shows server-driven event dialogs for a page. showForActivity and showForFragment launch
 * checkAndShow in the owner's lifecycle scope with the matching FragmentManager. checkAndShow
 * fetches on IO, sending the code saved from the previous popup. It records the allowed count,
 * emits the info to EventDialogCollector and then stores the new code. showDialog displays an
 * AppEventDialog and records it by its target url. When a WebPageOpenEvent arrives for that url,
 * the dialog is dismissed and forgotten. maxCount and shownCount are shared by every page.
 */
package app.startup

import android.util.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.client.core.common.router.PageRouter
import app.client.core.common.utils.storage.prefs.PrefsUtils
import app.account.api.AppConfigRepository
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.event.WebPageOpenEvent
import cn.briletia.gumpert.main.model.beans.EventDialogInfo
import cn.briletia.gumpert.main.widget.dialog.AppEventDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

object EventDialogManager {

    private const val codeKey = "CODE"

    /**
     * This starts unbounded, so the first check always fetches. Each successful fetch with a popup
     * replaces it with the server's num.
     */
    private var maxCount = Int.MAX_VALUE
    @JvmStatic
    var shownCount = 1

    // Open dialogs by their target url, so opening that page closes the dialog
    private val dialogMap = ArrayMap<String?, WeakReference<AppEventDialog>>()

    init {
        LiveEventBus.get(WebPageOpenEvent::class.java).observeForever {
            onWebPageOpen(it)
        }
    }

    fun showForActivity(activity: FragmentActivity, page: String) {
        activity.lifecycleScope.launch {
            checkAndShow(page, activity.supportFragmentManager)
        }
    }

    fun showForFragment(fragment: Fragment, page: String) {
        fragment.lifecycleScope.launch {
            checkAndShow(page, fragment.childFragmentManager)
        }
    }

    private suspend fun checkAndShow(page: String, manager: FragmentManager) {
        // For example, with maxCount set to 3, a shownCount of 4 skips the request entirely.
        if (shownCount > maxCount) {
            return
        }
        flow {
            val code = PrefsUtils[BaseApplication.getInstance(), codeKey, ""] as String
            // The code from the last shown popup goes with every page's request. It is empty
            // before any popup has been received.
            val result = AppConfigRepository.fetchEventDialog(page, code)
            // no pop-up left for the page: nothing to show
            if (result is APIResult.Success && result.data.popup != null) {
                maxCount = result.data.num
                emit(result.data)
                // The code is saved only after emit returns, once the collector has handled this
                // info.
                PrefsUtils.put(BaseApplication.getInstance(), codeKey, result.data.popup?.code)
            }
        }
            .flowOn(Dispatchers.IO)
            .collect(EventDialogCollector<EventDialogInfo>(manager))
    }


    fun showDialog(manager: FragmentManager, info: EventDialogInfo) {
        val dialog = AppEventDialog()
        dialog.setData(info, { url ->
            PageRouter.open(BaseApplication.getInstance(), url)
        })
        dialog.show(manager, "event_dialog")
        // A weak reference lets a closed dialog be collected. A second dialog with the same target
        // replaces the earlier entry.
        dialogMap[info.popup?.target] = WeakReference(dialog)
    }

    fun onWebPageOpen(event: WebPageOpenEvent) {
        // dismissAllowingStateLoss does not throw if the host has already saved its state. The
        // entry is removed even when the dialog is already gone.
        dialogMap[event.url]?.get()?.dismissAllowingStateLoss()
        dialogMap.remove(event.url)
    }

}
