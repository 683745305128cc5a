package app.base.core.main.ui.privilege;

import cn.briletia.gumpert.main.model.beans.Privilege;
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter;
import cn.briletia.gumpert.main.ui.privilege.PrivilegeTabFragment;

import org.jetbrains.annotations.NotNull;

/**
 * Click handler for the hot privilege services; the fragment checks login and card before routing.
 */
public final class ServiceItemClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<Privilege> {

    public final PrivilegeTabFragment fragment;

    public ServiceItemClickListener(PrivilegeTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(@NotNull Privilege item, int position) {
        // position is not used; the privilege alone decides the jump, and the login and card
        // checks stay in the fragment.
        fragment.checkPrivilegeJump(item);
    }
}
