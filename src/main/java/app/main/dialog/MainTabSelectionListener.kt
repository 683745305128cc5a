/*
 * Handles tab selections in the main activity by looking up the selected tab's config entry. A tab
 * with a non-empty pid is gated behind login. After login the pid is cleared, and the event dialog
 * is shown only for web tabs. Other tabs show the dialog only when their page type is home or
 * mall.
 */
package app.main.dialog

import app.startup.AppConfigManager
import app.startup.EventDialogManager
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.AppPopupWindowPage
import cn.briletia.gumpert.main.model.beans.MainPageTabType
import cn.briletia.gumpert.main.ui.main.MainActivity
import com.google.android.material.tabs.TabLayout

class MainTabSelectionListener(private val activity: MainActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The index comes from the activity's TabLayout, not the tab argument, and is used
        // directly as a position in the config tab list.
        val tabInfo =
            AppConfigManager.getTabList()[activity.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition]
        if (tabInfo.pid.isNotEmpty()) {
            activity.runAfterLogin(tabInfo.pid) {
                // Clearing pid changes the shared config entry, so a later selection of this tab
                // goes to the else branch and skips the login step.
                tabInfo.pid = ""
                if (MainPageTabType.of(tabInfo.type) == MainPageTabType.WEB) {
                    EventDialogManager.showForActivity(activity, tabInfo.page_type)
                }
            }
        } else {
            if (tabInfo.page_type == AppPopupWindowPage.HOME.value || tabInfo.page_type == AppPopupWindowPage.MALL.value
            ) {
                EventDialogManager.showForActivity(activity, tabInfo.page_type)
            }

        }

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
