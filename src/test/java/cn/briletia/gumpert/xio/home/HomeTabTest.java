/*
 * Drives the home tab of the main screen under Robolectric against the local backend server
 * reached through AppHost, as a returning user who lands directly on MainActivity. Each test opens
 * the app through openHome, which stores the launched AppHost in the host field. The @After method
 * closes everything that host opened, and the @Before method logs out so every test starts as a
 * guest. Helpers reach into the fragment's view tree: showcase finds the first goods page by its
 * pager tag, clickPrivilege taps a tile on the first privilege page, and assertOpened checks which
 * WebActivity URL a tap produced.
 */
package cn.briletia.gumpert.xio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.city.CityPickActivityListener;
import app.startup.LoginGate;
import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.model.beans.RecommendGood;
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter;
import cn.briletia.gumpert.main.ui.account.login.LoginActivity;
import cn.briletia.gumpert.main.ui.home.HomeFragment;
import cn.briletia.gumpert.main.ui.main.MainActivity;
import cn.briletia.gumpert.main.ui.web.WebActivity;
import cn.briletia.gumpert.xio.AppHost;
import cn.briletia.gumpert.xio.Session;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.zaaach.citypicker.model.City;
import com.zhpan.bannerview.BannerViewPager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home tab of the main screen against the stub backend (issue 9). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeTabTest {
    /**
     * Set by openHome; it stays null in a test that never launches the app, which is why close
     * checks it first.
     */
    private AppHost host;

    @Before
    public void guest() {
        // LoginGate is a process-wide singleton, so a session signed in by an earlier test would
        // otherwise carry over and change what the entry checks do.
        LoginGate.INSTANCE.logout();
    }

    @After
    public void close() {
        if (host != null) {
            host.closeAll();
        }
    }

    @Test
    public void homeShowsBackendSectionsAndGoods() {
        View home = openHome().requireView();
        BannerViewPager<?> top = home.findViewById(R.id.home_top_banner);
        BannerViewPager<?> events = home.findViewById(R.id.home_event_banner);
        assertTrue(top.isShown());
        // The backend sends three top-banner items and four event-banner items for the default
        // city.
        assertEquals(3, top.getData().size());
        assertTrue(events.isShown());
        assertEquals(4, events.getData().size());
        // the ad stand-in has no banner, so both ad slots are hidden
        assertEquals(View.GONE, home.findViewById(R.id.fl_banner).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fl_banner_2).getVisibility());

        TabLayout groups = home.findViewById(R.id.service_group_tab_layout);
        assertTrue(groups.isShown());
        assertEquals(2, groups.getTabCount());
        assertEquals("吃喝玩乐", title(groups, 0).getText().toString());
        // The first tab is drawn with a larger title than the second, so comparing their text
        // sizes checks which tab starts selected.
        assertTrue(title(groups, 0).getTextSize() > title(groups, 1).getTextSize());

        // visibleTexts collects text from the shown views, and each expected string must equal one
        // view's whole text.
        List<String> texts = AppHost.visibleTexts(home);
        for (String text : new String[] {"出行优惠", "簋街小龙虾立减30", "为您精选", "每日更新", "拼多多", "拼着更省"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // The goods name is searched in the joined list rather than as a list element, so it only
        // has to appear inside a longer text such as a full goods title.
        assertTrue(texts.toString(), texts.toString().contains("无线蓝牙耳机"));

        // The goods grid lives in a child fragment of HomeFragment, not in the home view itself,
        // so it is fetched through showcase.
        RecyclerView goods = showcase().requireView().findViewById(R.id.rv_home_showcase);
        assertEquals(10, goods.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) goods.getLayoutManager()).getSpanCount());
        // Position 0 holds the good with id 1, whose mall page the tap should open once the host
        // has settled.
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.settle();
        assertOpened("http://127.0.0.1:18080/pages/mall?goods=1");
    }

    /** checkUserStateAndJump: login first, then the card (VIP), then the router. */
    @Test
    public void entriesCheckLoginThenVipThenRoute() {
        HomeFragment home = openHome();
        // page one of the home privileges: 簋街 needs login, 烤鸭 needs login and VIP, 咖啡 needs nothing
        clickPrivilege(home, 1);
        // As a guest the login check runs first: LoginActivity opens and no privilege dialog
        // fragment is added.
        assertTrue(host.top() instanceof LoginActivity);
        assertNull(home.getChildFragmentManager().findFragmentByTag("privilege_dialog"));
        finishTop();
        // Index 2 needs nothing, so even a guest goes straight to its page, privilege 105.
        clickPrivilege(home, 2);
        assertOpened("http://127.0.0.1:18080/pages/mall?privilege=105");
        finishTop();

        // This account passes the login check but not the VIP one, so tapping index 1 keeps
        // MainActivity on top and adds the privilege_dialog fragment instead of opening a page.
        Session.signIn("13900000901");
        host.step();
        clickPrivilege(home, 1);
        assertTrue(host.top() instanceof MainActivity);
        assertNotNull(home.getChildFragmentManager().findFragmentByTag("privilege_dialog"));
        // Index 0 needs only login, so the same account opens privilege 102 right away.
        clickPrivilege(home, 0);
        assertOpened("http://127.0.0.1:18080/pages/mall?privilege=102");
        finishTop();

        // The second account is the card holder seen in MineJobTest, so index 1 now passes both
        // checks and routes to privilege 104.
        Session.signIn("13800138000");
        host.step();
        clickPrivilege(home, 1);
        assertOpened("http://127.0.0.1:18080/pages/mall?privilege=104");
    }

    @Test
    public void loadMoreAppendsTheNextGoodsPage() {
        openHome();
        View page = showcase().requireView();
        RecyclerView goods = page.findViewById(R.id.rv_home_showcase);
        ((SmartRefreshLayout) page.findViewById(R.id.showcase_refresh_layout)).autoLoadMore();
        host.step();
        BaseRecyclerViewAdapter<?, ?> adapter = (BaseRecyclerViewAdapter<?, ?>) goods.getAdapter();
        // One load-more appends the second page of ten to the first ten, giving 20.
        assertEquals(20, adapter.getItemCount());
        // Each item unwraps to a RecommendGood whose id must equal its position plus one, so page
        // two follows page one in order with no gap or repeat; for example position 10 holds id
        // 11.
        for (int i = 0; i < 20; i++) {
            assertEquals(i + 1, ((RecommendGood) ((ObviTroDataWrapper<?>) adapter.getItemAt(i)).getData()).getId());
        }
    }

    /** A city whose home page has no event banner and no privilege groups hides both sections. */
    @Test
    public void cityChangeRefreshesAndHidesEmptySections() {
        View home = openHome().requireView();
        assertTrue(home.findViewById(R.id.home_event_banner).isShown());
        assertTrue(home.findViewById(R.id.privilege_group_container).isShown());
        // Calls the city picker's callback directly, as if the user had picked this city, and
        // host.step lets the home reload run.
        new CityPickActivityListener().onPick(0, new City("昆明", "云南", "kunming", "22"));
        host.step();
        assertFalse(home.findViewById(R.id.home_event_banner).isShown());
        assertFalse(home.findViewById(R.id.privilege_group_container).isShown());
        // The top banner is still shown, so only the sections that came back empty are hidden.
        assertTrue(home.findViewById(R.id.home_top_banner).isShown());
    }

    @Test
    public void pullToRefreshEndsWhenTheBackendIsDown() {
        View home = openHome().requireView();
        SmartRefreshLayout refresh = home.findViewById(R.id.refresh_layout);
        // Records the success flag of each header finish; expecting exactly one false checks that
        // the refresh ended once and reported failure.
        List<Boolean> finished = new ArrayList<>();
        refresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
                finished.add(success);
            }
        });
        AppHost.backend().stop();
        try {
            refresh.autoRefresh();
            host.step();
            assertEquals(Collections.singletonList(false), finished);
            // State None means the header has closed instead of staying in a refreshing state.
            assertEquals(RefreshState.None, refresh.getState());
            // the page shown before stays
            assertTrue(home.findViewById(R.id.home_event_banner).isShown());
        } finally {
            // Runs even when an assertion above fails; MineJobTest makes the same call after
            // stop() and gets answers again.
            AppHost.backend();
        }
    }

    /** A returning user (privacy reminder accepted, guide seen) starts the app from the launcher. */
    private HomeFragment openHome() {
        host = AppHost.launchReturning();
        host.step();
        assertTrue(host.top() instanceof MainActivity);
        return AppHost.fragment((FragmentActivity) host.top(), HomeFragment.class);
    }

    /** The page of the first showcase group (ViewPager2 tags its pages "f" + position). */
    private Fragment showcase() {
        // Looks the home fragment up again from the current top activity, so it only works while
        // MainActivity is on top.
        return AppHost.fragment((FragmentActivity) host.top(), HomeFragment.class).getChildFragmentManager().findFragmentByTag("f0");
    }

    private static TextView title(TabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_title);
    }

    private void clickPrivilege(HomeFragment home, int index) {
        ViewPager2 pager = home.requireView().findViewById(R.id.service_pager);
        // The first child of ViewPager2 is its internal RecyclerView, whose adapter position 0 is
        // the first page of privilege tiles.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView grid = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_home_services);
        // index counts tiles within page one; that tile's view holder must already be laid out, or
        // the lookup returns null and the click fails.
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        host.settle();
    }

    private void assertOpened(String url) {
        // The failure message names the actual top activity when it is not a WebActivity.
        assertTrue(String.valueOf(host.top()), host.top() instanceof WebActivity);
        assertEquals(url, host.top().getIntent().getStringExtra("url"));
    }

    private void finishTop() {
        // Finishing and settling brings the screen below back on top before the next tap.
        host.top().finish();
        host.settle();
    }
}
