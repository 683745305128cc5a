/*
 * Runs one HomeShowCaseFragment page per HomeShowcaseGroup in a ViewPager2. Each new fragment gets
 * the shared view model and its own group. setViewModel must be called before any page is created.
 */
package cn.briletia.gumpert.main.ui.home.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.briletia.gumpert.main.model.beans.HomeShowcaseGroup
import cn.briletia.gumpert.main.ui.home.HomeShowCaseFragment
import cn.briletia.gumpert.main.ui.home.HomeShowcaseViewModel

class HomeShowCasePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    val groups: ArrayList<HomeShowcaseGroup> = ArrayList()
    /**
     * If createFragment runs before setViewModel, reading this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: HomeShowcaseViewModel

    fun setViewModel(viewModel: HomeShowcaseViewModel) {
        this.viewModel = viewModel
    }

    /**
     * Swaps in the whole list and redraws all pages; no per-item diffing.
     */
    fun replaceGroups(newData: List<HomeShowcaseGroup>) {
        groups.clear()
        groups.addAll(newData)
        notifyDataSetChanged()
    }

    fun getGroup(position: Int): HomeShowcaseGroup {
        return groups[position]
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = HomeShowCaseFragment()
        // The fragment gets its data through this call, not through arguments, before the adapter
        // returns it.
        fragment.initData(viewModel, groups[position])
        return fragment
    }

    override fun getItemCount(): Int {
        return groups.size
    }
}
