/*
 * Enlarges the selected privilege tab's title and shrinks it again when the tab loses selection.
 * Reselecting leaves the size unchanged.
 */
package home.privilege;

import android.view.View;
import android.widget.TextView;

import cn.briletia.gumpert.main.R;

import com.google.android.material.tabs.TabLayout;

import org.jetbrains.annotations.NotNull;

public final class PrivilegeTabTextSizeListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(@NotNull TabLayout.Tab tab) {
        View view = tab.getCustomView();
        // The selected size is 18 and the unselected size is 16. setTextSize(float) uses
        // scaled-pixel units, so both follow the user's font scale.
        if (view != null) ((TextView) view.findViewById(R.id.tv_tab_title)).setTextSize(18);
    }

    @Override
    public void onTabUnselected(@NotNull TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view != null) ((TextView) view.findViewById(R.id.tv_tab_title)).setTextSize(16);
    }

    @Override
    public void onTabReselected(@NotNull TabLayout.Tab tab) {

    }
}
