package cn.briletia.gumpert.main.ui.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import cn.briletia.gumpert.main.model.beans.MainPageTabType
import cn.briletia.gumpert.main.model.beans.TabInfo
import cn.briletia.gumpert.main.ui.home.HomeFragment
import cn.briletia.gumpert.main.ui.mine.MineFragment
import cn.briletia.gumpert.main.ui.privilege.PrivilegeTabFragment
import cn.briletia.gumpert.main.ui.web.WebTabFragment

/**
 * Main-screen pages, one per configured tab, built from the tab's type; a web tab loads its target.
 */
class MainPageTabAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private val tabs = ArrayList<TabInfo>()

    /**
     * One id per page, taken when the tabs are set: a page is kept across setTabs only while its
     * position, type and target stay the same.
     */
    private val itemIds = ArrayList<Long>()

    fun setTabs(tabs: List<TabInfo>) {
        this.tabs.clear()
        this.tabs.addAll(tabs)
        itemIds.clear()
        tabs.forEachIndexed { index, tab ->
            itemIds.add("$index|${tab.type}|${tab.target}".hashCode().toLong())
        }
        // A full reset: FragmentStateAdapter keeps fragments whose ids are still in itemIds and
        // drops the rest.
        notifyDataSetChanged()
    }

    /**
     * Position of the first tab of the given type, or -1 if there is none.
     */
    fun positionOf(type: MainPageTabType): Int {
        return tabs.indexOfFirst { MainPageTabType.of(it.type) == type }
    }

    override fun getItemCount(): Int = tabs.size

    override fun getItemId(position: Int): Long = itemIds[position]

    /**
     * Must agree with getItemId; FragmentStateAdapter uses both to decide which saved fragments to
     * keep.
     */
    override fun containsItem(itemId: Long): Boolean = itemIds.contains(itemId)

    override fun createFragment(position: Int): Fragment {
        val tab = tabs[position]
        // Unknown types reach WEB through MainPageTabType.of, so the when needs no else branch.
        return when (MainPageTabType.of(tab.type)) {
            MainPageTabType.HOME -> HomeFragment()
            MainPageTabType.PRIVILEGE -> PrivilegeTabFragment()
            MainPageTabType.MINE -> MineFragment()
            MainPageTabType.WEB -> WebTabFragment().apply { setUrl(tab.target) }
        }
    }
}
