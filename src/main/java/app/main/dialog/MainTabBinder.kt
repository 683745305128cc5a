/*
 * Binds a ViewPager2 to a TabLayout and builds a custom view for each tab. Each view is inflated
 * and returned at once. A coroutine then loads the tab's remote normal and focused icons on the IO
 * dispatcher. On the main thread it installs them as a selection-aware drawable, or a bundled
 * drawable picked by tab type if loading throws. The title is set only after that icon step, so
 * each tab fills in asynchronously.
 */
package app.main.dialog

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.mobile.kit.common.coroutine.AppScopes
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.model.beans.MainPageTabType
import cn.briletia.gumpert.main.model.beans.TabInfo
import cn.briletia.gumpert.xio.R
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object MainTabBinder {
    /**
     * State attribute that marks the focused-icon entry in the StateListDrawable built by
     * setTabIcon.
     */
    const val stateSelectedAttr = android.R.attr.state_selected

    /**
     * The mediator is created with autoRefresh true, so tabs are rebuilt when the adapter's data
     * changes, and smoothScroll false, so tab clicks jump pages. It is attached before being
     * returned, and the caller keeps it to detach later.
     */
    fun attachTabs(
        tabInfoList: List<TabInfo>,
        viewPager: ViewPager2,
        tabLayout: TabLayout
    ): TabLayoutMediator {
        // The mediator rebuilds each tab view from tabInfoList by position, so the list must match
        // the pager's page count and order; the caller detaches it before the pages change.
        return TabLayoutMediator(tabLayout, viewPager, true, false) { tab, position ->
            tab.customView = createTabView(tabLayout, tabInfoList[position])
        }.also { it.attach() }
    }

    private fun createTabView(
        layout: TabLayout,
        tabInfo: TabInfo
    ): View {
        // Inflated without a parent, so the root's XML layout params are not applied until
        // TabLayout adds the view.
        val view = LayoutInflater.from(layout.context).inflate(R.layout.item_view_tab, null, false)
        val tabType = MainPageTabType.of(tabInfo.type)

        // Runs on the app-wide scope, not a lifecycle scope, so the work continues even if the tab
        // view is discarded.
        AppScopes.appScope.launch(Dispatchers.IO) {
            try {
                // get() blocks this IO thread until a 90x90 bitmap is ready, and the focused icon
                // starts loading only after this one finishes.
                val normalImage = Glide.with(BaseApplication.CONTEXT).asBitmap().load(tabInfo.icon_url)
                    .submit(90, 90).get()
                val selectedImage = Glide.with(BaseApplication.CONTEXT).asBitmap().load(tabInfo.onfocus_icon_url)
                    .submit(90, 90).get()

                withContext(Dispatchers.Main) {
                    setTabIcon(
                        view.findViewById(cn.briletia.gumpert.main.R.id.iv_icon),
                        normalImage,
                        selectedImage
                    )
                }
            } catch (e: Exception) {
                // fall back to the bundled icon when the remote icons cannot be loaded
                withContext(Dispatchers.Main) {
                    view.findViewById<ImageView>(cn.briletia.gumpert.main.R.id.iv_icon)
                        .setImageResource(iconResource(tabType))
                }
            }



            // Runs after either icon branch, so the title appears only once both loads have
            // finished or one has failed.
            withContext(Dispatchers.Main) {
                view.findViewById<TextView>(cn.briletia.gumpert.main.R.id.tv_title).text = tabInfo.title
            }
        }


        return view
    }

    private fun setTabIcon(
        view: ImageView,
        normalImage: Bitmap,
        selectedImage: Bitmap
    ) {
        // StateListDrawable uses the first entry whose states match. The selected entry therefore
        // has to come first.
        view.setImageDrawable(StateListDrawable().also {
            it.addState(
                intArrayOf(stateSelectedAttr),
                BitmapDrawable(view.resources, selectedImage)
            )
            // An empty state set matches every state, so this entry is the default whenever the
            // tab is not selected.
            it.addState(intArrayOf(), BitmapDrawable(view.resources, normalImage))
        })
    }

    /**
     * The when over the enum has to be exhaustive, so any new MainPageTabType needs a drawable
     * here.
     */
    private fun iconResource(type: MainPageTabType) = when (type) {
        MainPageTabType.HOME -> R.drawable.btn_tab_main
        MainPageTabType.MINE -> R.drawable.btn_tab_mine
        MainPageTabType.PRIVILEGE -> R.drawable.btn_tab_privilege
        MainPageTabType.WEB -> R.drawable.btn_tab_mall
    }
}
