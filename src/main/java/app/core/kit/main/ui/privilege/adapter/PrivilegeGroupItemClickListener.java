package app.core.kit.main.ui.privilege.adapter;

import cn.briletia.gumpert.main.model.beans.Privilege;
import cn.briletia.gumpert.main.model.beans.PrivilegesGroup;
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter;
import cn.briletia.gumpert.main.ui.privilege.adapter.PrivilegeGroupsAdapter;

import org.jetbrains.annotations.NotNull;

/**
 * Click handler for one privilege inside a group; reports the privilege with its group's name to
 * the groups adapter's listener.
 */
public final class PrivilegeGroupItemClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<Privilege> {

    public final PrivilegeGroupsAdapter adapter;
    /**
     * The group is fixed when the listener is built, so each group's inner list needs its own
     * listener.
     */
    public final PrivilegesGroup group;

    public PrivilegeGroupItemClickListener(PrivilegeGroupsAdapter adapter, PrivilegesGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public void onItemClick(@NotNull Privilege item, int position) {
        // position is the index inside this group's own list, not on the whole page.
        adapter.getListener().onPrivilegeClick(item, group.getName(), position);
    }
}
