/*
 * Forwards a tapped privilege to the callback held by HomePrivilegePagerAdapter and ignores the
 * position. Item clicks inside the pager therefore reach whoever set that callback.
 */
package home.privilege;

import cn.briletia.gumpert.main.model.beans.Privilege;
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter;
import cn.briletia.gumpert.main.ui.home.view.HomePrivilegePagerAdapter;

import org.jetbrains.annotations.NotNull;

public final class PrivilegeClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<Privilege> {
    public final HomePrivilegePagerAdapter adapter;

    public PrivilegeClickListener(HomePrivilegePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(@NotNull Privilege item, int position) {
        // The callback is read at tap time, so it is the adapter's current one that gets invoked.
        adapter.getCallback().invoke(item);
    }
}
