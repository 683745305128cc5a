/*
 * Exercises the privilege tab of the main screen under Robolectric. Each test reaches the tab
 * through openPrivilegeTab, which launches a returning start and selects the second tab. Views are
 * then driven by clicks and scrolls, with host.step or host.settle after each action so posted
 * work and backend replies run before the assertions. Every test starts as a guest, and the
 * AppHost kept in host is closed after it. Helpers find rows by adapter position, check which nav
 * entry is selected, check which web screen opened with what url extra, and search a view tree for
 * a WebView's last loaded URL.
 */
package cn.briletia.gumpert.xio.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.city.CityPickActivityListener;
import app.config.UrlConfig;
import app.startup.LoginGate;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.model.beans.PrivilegeService;
import cn.briletia.gumpert.main.ui.account.login.LoginActivity;
import cn.briletia.gumpert.main.ui.main.MainActivity;
import cn.briletia.gumpert.main.ui.privilege.PrivilegeTabFragment;
import cn.briletia.gumpert.main.ui.web.WebActivity;
import cn.briletia.gumpert.main.ui.web.WebTabFragment;
import cn.briletia.gumpert.xio.AppHost;
import cn.briletia.gumpert.xio.Session;
import com.google.android.material.tabs.TabLayout;
import com.zaaach.citypicker.model.City;
import com.zhpan.bannerview.BannerViewPager;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The privilege tab of the main screen against the stub backend (issue 10). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PrivilegeTabTest {
    /**
     * Tag under which the fragment's child fragment manager holds the buy-card guide.
     */
    private static final String GUIDE = "Privilege_Guide_Fragment";
    /**
     * Set by openPrivilegeTab and used by every helper that clicks or reads the top activity; it
     * stays null when a test fails before opening the tab, hence the null check in close.
     */
    private AppHost host;

    @Before
    public void guest() {
        // Logging out before each test makes the login-gated clicks and the guide's visibility
        // start from the guest state whatever an earlier test left behind.
        LoginGate.INSTANCE.logout();
    }

    @After
    public void close() {
        if (host != null) {
            host.closeAll();
        }
    }

    @Test
    public void configShowsWithNavAndGroupsInStep() {
        // The texts are gathered from the whole tab view, so the four privilege names may come
        // from any of its lists.
        View tab = openPrivilegeTab().requireView();
        List<String> texts = AppHost.visibleTexts(tab);
        for (String text : new String[] {"故宫文创8折", "798展览免费票", "簋街小龙虾立减30", "烤鸭套餐5折"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        assertEquals(3, ((RecyclerView) tab.findViewById(R.id.rv_privilege_tab_services)).getAdapter().getItemCount());
        BannerViewPager<?> banner = tab.findViewById(R.id.bvp_privilege_tab_banner);
        assertTrue(banner.isShown());
        // The banner's data list is read directly, so this counts entries even if the banner loops
        // its pages.
        assertEquals(2, banner.getData().size());

        RecyclerView nav = tab.findViewById(R.id.nav_recycler_view);
        RecyclerView groups = tab.findViewById(R.id.group_recycler_view);
        assertEquals(3, nav.getAdapter().getItemCount());
        assertEquals(3, groups.getAdapter().getItemCount());
        assertSelected(nav, 0);
        // Clicking the second nav entry must scroll the groups list so group 1 comes first and
        // move the nav selection with it; host.step runs the posted scroll and selection updates.
        nav.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.step();
        assertEquals(1, ((LinearLayoutManager) groups.getLayoutManager()).findFirstVisibleItemPosition());
        assertSelected(nav, 1);

        // a city without banners: the config reloads on the city event and the banner is hidden
        new CityPickActivityListener().onPick(0, new City("昆明", "云南", "kunming", "22"));
        // The pick event triggers a config reload; host.step lets the reply land, after which the
        // banner is hidden while the groups list still holds three groups.
        host.step();
        assertFalse(banner.isShown());
        assertEquals(3, groups.getAdapter().getItemCount());
    }

    @Test
    public void scrollingTheGroupsSelectsTheFirstVisibleInTheNav() {
        View tab = openPrivilegeTab().requireView();
        RecyclerView nav = tab.findViewById(R.id.nav_recycler_view);
        RecyclerView groups = tab.findViewById(R.id.group_recycler_view);
        LinearLayoutManager manager = (LinearLayoutManager) groups.getLayoutManager();
        // Scrolls by the first child's decorated bottom plus one pixel, so that child just leaves
        // the screen; with a bottom of 400 the scroll is 401 and group 1 becomes the first
        // visible.
        groups.scrollBy(0, manager.getDecoratedBottom(groups.getChildAt(0)) + 1);
        host.step();
        assertEquals(1, manager.findFirstVisibleItemPosition());
        assertSelected(nav, 1);
        // Scrolling up by the whole list height brings the list back to its start, which must move
        // the nav selection back to entry 0.
        groups.scrollBy(0, -groups.getHeight());
        host.step();
        assertSelected(nav, 0);
    }

    /** Login first, then the card, then the router; a banner opens its target directly. */
    @Test
    public void privilegeClickNeedsLoginThenCardThenRoutes() {
        PrivilegeTabFragment privilege = openPrivilegeTab();
        View tab = privilege.requireView();
        // As a guest, clicking the third service opens the login screen instead of any target.
        clickItem(tab.findViewById(R.id.rv_privilege_tab_services), 2);
        assertTrue(String.valueOf(host.top()), host.top() instanceof LoginActivity);
        finishTop();
        BannerViewPager<?> banner = tab.findViewById(R.id.bvp_privilege_tab_banner);
        // The banner's first child is its ViewPager2; the modulo maps the pager position onto the
        // data list, so position 5 with two entries reads entry 1.
        ViewPager2 pager = (ViewPager2) banner.getChildAt(0);
        PrivilegeService shown = (PrivilegeService) banner.getData().get(pager.getCurrentItem() % banner.getData().size());
        // The pager's first child is its RecyclerView of pages; clicking the current page opens
        // that entry's target even for a guest.
        clickItem((RecyclerView) pager.getChildAt(0), pager.getCurrentItem());
        assertOpened(shown.getTarget());
        finishTop();

        // A signed-in account without a card stays on the main screen and gets a dialog in the
        // privilege fragment's child fragment manager.
        Session.signIn("13909090902");
        host.step();
        clickGroupItem(tab, 0, 0);
        assertTrue(host.top() instanceof MainActivity);
        assertNotNull(privilege.getChildFragmentManager().findFragmentByTag("privilege_dialog"));

        // The second account gets past both checks, so the first item of the first group routes to
        // the mall page with its privilege id.
        Session.signIn("13800138000");
        host.step();
        clickGroupItem(tab, 0, 0);
        assertOpened("http://127.0.0.1:18080/pages/mall?privilege=102");
    }

    @Test
    public void buyCardGuideFollowsTheCardState() {
        PrivilegeTabFragment privilege = openPrivilegeTab();
        Fragment guide = privilege.getChildFragmentManager().findFragmentByTag(GUIDE);
        assertTrue(guide instanceof WebTabFragment);
        assertTrue(guide.isVisible());
        // The guide's root view sits directly in fragment_container.
        assertEquals(R.id.fragment_container, ((View) guide.requireView().getParent()).getId());
        assertEquals(UrlConfig.INSTANCE.getBuyCardUrl(), loadedUrl(guide.requireView()));

        // Signing in hides the guide and logging out shows it again; each change needs host.step
        // to reach the fragment.
        Session.signIn("13800138000");
        host.step();
        assertTrue(guide.isHidden());
        LoginGate.INSTANCE.logout();
        host.step();
        assertTrue(guide.isVisible());
    }

    /**
     * Sets host for the helpers and close, asserts the launch ends on MainActivity, selects tab
     * index 1 and returns the resumed privilege fragment.
     */
    private PrivilegeTabFragment openPrivilegeTab() {
        host = AppHost.launchReturning();
        host.step();
        assertTrue(host.top() instanceof MainActivity);
        TabLayout tabs = host.top().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        host.step();
        PrivilegeTabFragment tab = AppHost.fragment((FragmentActivity) host.top(), PrivilegeTabFragment.class);
        assertTrue(tab.isResumed());
        return tab;
    }


    /**
     * Every nav row must be laid out, since findViewHolderForAdapterPosition is dereferenced for
     * each; only the row at index may report a selected name view.
     */
    private static void assertSelected(RecyclerView nav, int index) {
        for (int i = 0; i < nav.getAdapter().getItemCount(); i++) {
            View name = nav.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_group_name);
            assertEquals("nav " + i, i == index, name.isSelected());
        }
    }

    /**
     * settle lets a started activity or a dialog appear before the caller reads host.top.
     */
    private void clickItem(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.settle();
    }

    /**
     * Each group row holds its own items list, so group is a position in the outer adapter and
     * item a position in that row's nested adapter.
     */
    private void clickGroupItem(View tab, int group, int item) {
        RecyclerView groups = tab.findViewById(R.id.group_recycler_view);
        clickItem(groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.items_recycler_view), item);
    }

    /**
     * Reads the url extra from the intent that started the top activity.
     */
    private void assertOpened(String url) {
        assertTrue(String.valueOf(host.top()), host.top() instanceof WebActivity);
        assertEquals(url, host.top().getIntent().getStringExtra("url"));
    }

    /**
     * settle lets the activity below come back on top before the next step.
     */
    private void finishTop() {
        host.top().finish();
        host.settle();
    }

    /**
     * Depth-first search that returns the first non-null URL a WebView shadow reports, or null
     * when no WebView in the tree has loaded anything.
     */
    private static String loadedUrl(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String url = loadedUrl(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }
}
