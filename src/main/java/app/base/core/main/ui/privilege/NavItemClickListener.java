package app.base.core.main.ui.privilege;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.briletia.gumpert.main.model.beans.PrivilegesGroup;
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter;
import cn.briletia.gumpert.main.ui.privilege.PrivilegeTabFragment;

import org.jetbrains.annotations.NotNull;

/**
 * Click handler for the privilege nav list: scrolls the group list so the clicked group is at the
 * top and selects its nav item.
 */
public final class NavItemClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<PrivilegesGroup> {

    public final PrivilegeTabFragment fragment;
    /**
     * This is the group list's layout manager, not the nav list's, so scrolling it moves the
     * groups.
     */
    public final LinearLayoutManager manager;

    public NavItemClickListener(PrivilegeTabFragment fragment, LinearLayoutManager manager) {
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public void onItemClick(@NotNull PrivilegesGroup item, int position) {
        // Nav and group lists share positions, one group per nav item.
        manager.scrollToPositionWithOffset(position, 0);
        // The tapped nav item is marked directly, even when the group list cannot scroll far
        // enough to bring a last group to the top.
        fragment.getMNavAdapter().setSelectedIndex(position);
    }
}
