/*
 * Drives a privilege section made of a ViewPager2 of privilege groups and a TabLayout of group
 * names. initView prepares the pager, installs the shared adapter, links tabs to pages with
 * TabLayoutMediator and adds the text-size listener. setGroups feeds groups into the adapter; the
 * mediator builds tabs from its pages, and configureTab titles each one. setPrivilegeCallback
 * passes the click callback on to the same adapter.
 */
package home.privilege;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import cn.briletia.gumpert.common.base.BaseView;
import cn.briletia.gumpert.main.model.beans.HomePrivilegeGroup;
import cn.briletia.gumpert.main.model.beans.Privilege;
import cn.briletia.gumpert.main.ui.home.view.HomePrivilegePagerAdapter;
import cn.briletia.gumpert.xio.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.client.core.common.utils.view.ViewUtils;

import app.client.core.main.widget.ViewPagerInitializer;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class PrivilegeGroupView implements BaseView {

    @NotNull
    public final View view;
    @NotNull
    public final HomePrivilegePagerAdapter pagerAdapter;

    public PrivilegeGroupView(@NotNull View view) {
        this.view = view;
        // One adapter per view, shared by the pager, the tab titles and the click callback.
        this.pagerAdapter = new HomePrivilegePagerAdapter();
    }

    @Override
    public void initView() {
        ViewPagerInitializer.INSTANCE.initialize(view.findViewById(cn.briletia.gumpert.main.R.id.service_pager));
        ((ViewPager2) view.findViewById(cn.briletia.gumpert.main.R.id.service_pager)).setAdapter(pagerAdapter);
        // attach() builds the tabs now and rebuilds them when the adapter's data changes, calling
        // configureTab for each position.
        new TabLayoutMediator(view.findViewById(cn.briletia.gumpert.main.R.id.service_group_tab_layout), view.findViewById(cn.briletia.gumpert.main.R.id.service_pager), (tab, position) -> PrivilegeGroupView.configureTab(PrivilegeGroupView.this, tab, position)).attach();
        ((TabLayout) view.findViewById(cn.briletia.gumpert.main.R.id.service_group_tab_layout)).addOnTabSelectedListener(new PrivilegeTabTextSizeListener());
    }

    /**
     * Inflates the privilege tab layout as the tab's custom view. It titles the tab with the name
     * of the adapter's group at the same position, so tab order matches page order.
     */
    public static final void configureTab(PrivilegeGroupView owner, TabLayout.Tab tab, int position) {
        tab.setCustomView(R.layout.item_view_home_privilege_tab);
        View customView = tab.getCustomView();
        if (customView != null) {
            ((TextView) customView.findViewById(cn.briletia.gumpert.main.R.id.tv_tab_title)).setText(owner.pagerAdapter.getGroup(position).getName());
        }
    }

    @Override
    public void bindData() {
    }

    public final void setPrivilegeCallback(@NotNull Function1<? super Privilege, Unit> callback) {
        pagerAdapter.setItemClickCallback(callback);
    }

    public final void setGroups(@NotNull List<HomePrivilegeGroup> data) {
        // The group tabs are only shown when there is more than one group
        if (data.size() > 1) {
            ViewUtils.show(view.findViewById(cn.briletia.gumpert.main.R.id.service_group_tab_layout));
        } else {
            ViewUtils.hide(view.findViewById(cn.briletia.gumpert.main.R.id.service_group_tab_layout));
        }
        // An empty list is accepted: the tab strip is hidden and the adapter receives no groups.
        pagerAdapter.replaceGroups(data);
    }

    /**
     * show and hide toggle the whole section. They are independent of the tab-strip visibility set
     * in setGroups.
     */
    public final void show() {
        ViewUtils.show(view);
    }

    public final void hide() {
        ViewUtils.hide(view);
    }
}
