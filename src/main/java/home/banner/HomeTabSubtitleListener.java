/*
 * Keeps the selected state of tv_tab_subtitle in step with its tab, so selector-based styling on
 * the subtitle follows the tab. Selecting a tab sets the state, deselecting clears it, and
 * reselecting changes nothing.
 */
package home.banner;

import android.view.View;

import cn.briletia.gumpert.main.R;

import com.google.android.material.tabs.TabLayout;

import org.jetbrains.annotations.NotNull;

public final class HomeTabSubtitleListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(@NotNull TabLayout.Tab tab) {
        View view = tab.getCustomView();
        // Tabs without a custom view are skipped. Custom views are expected to contain
        // tv_tab_subtitle.
        if (view != null) view.findViewById(R.id.tv_tab_subtitle).setSelected(true);
    }

    @Override
    public void onTabUnselected(@NotNull TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view != null) view.findViewById(R.id.tv_tab_subtitle).setSelected(false);
    }

    @Override
    public void onTabReselected(@NotNull TabLayout.Tab tab) {

    }
}
