package app.client.core.main.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Common ViewPager2 setup, done before the adapter is attached.
 */
object ViewPagerInitializer {

    /**
     * Call before the adapter is set. If the first child is not a RecyclerView, the as? cast
     * leaves the edge glow as it is.
     */
    fun initialize(viewPager: ViewPager2) {
        // Keeps the neighbouring page built so swiping to it does not show an empty page first.
        viewPager.offscreenPageLimit = 1
        // ViewPager2 draws its pages in an inner RecyclerView; its edge glow is turned off.
        (viewPager.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
    }
}
