/*
 * Tests the app's start: the first run from the privacy reminder through the guide to the main
 * screen, tabs built from the backend config, a city whose first tab carries a pid that waits for
 * login, routing to a tab, and the double-back exit. Each test launches through AppHost and
 * advances the main looper with settle, repeating it through settleUntil where a backend reply can
 * come after the looper has gone quiet. The city test changes the stored city and the loaded
 * config, and its finally block restores both so later tests in the same process see the default
 * city. The exit is observed through a SecurityManager that turns System.exit into an exception.
 */
package cn.briletia.gumpert.xio.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.city.CityLocator;
import app.client.core.common.utils.storage.prefs.PrefsUtils;
import app.startup.AppConfigManager;
import app.startup.LoginGate;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.ui.account.login.LoginActivity;
import cn.briletia.gumpert.main.ui.home.HomeFragment;
import cn.briletia.gumpert.main.ui.main.MainActivity;
import cn.briletia.gumpert.main.ui.main.adapter.MainPageTabAdapter;
import cn.briletia.gumpert.main.ui.mine.MineFragment;
import cn.briletia.gumpert.main.ui.privilege.PrivilegeTabFragment;
import cn.briletia.gumpert.main.ui.splash.SplashActivity;
import cn.briletia.gumpert.main.ui.web.WebTabFragment;
import cn.briletia.gumpert.main.utils.XioRouter;
import cn.briletia.gumpert.xio.AppHost;
import cn.briletia.gumpert.xio.Session;
import com.google.android.material.tabs.TabLayout;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: the start flow, the guide and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartFlowTest {
    /**
     * Robolectric's application, used to read and write the stored preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the visible texts of every dialog AppHost reports as shown, so a test can look for
     * the privacy reminder's title without knowing which dialog shows it.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : AppHost.shownDialogs()) {
            texts.addAll(AppHost.visibleTexts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    /** Settles until the check holds: a reply may outlast one quiet spell of the main looper. */
    public static void settleUntil(AppHost host, BooleanSupplier check) {
        // Up to ten settle passes, stopping as soon as the check holds; if it never holds the
        // method returns quietly and the caller's next assertion fails instead.
        for (int i = 0; i < 10 && !check.getAsBoolean(); i++) {
            host.settle();
        }
    }

    /**
     * The icon sits in iv_icon of the tab's custom view and is null until it is loaded.
     */
    private static Drawable icon(TabLayout tabs, int i) {
        return ((ImageView) tabs.getTabAt(i).getCustomView().findViewById(R.id.iv_icon)).getDrawable();
    }

    @Test
    public void firstRunGoesFromPrivacyReminderThroughGuideToMain() {
        AppHost host = AppHost.launch();
        assertTrue(host.top() instanceof SplashActivity);
        assertTrue(dialogTexts().contains("个人信息保护提示"));

        // Agreeing must store the reminder flag and move the splash screen on to the guide pager.
        host.top().findViewById(R.id.btn_agree).performClick();
        host.settle();
        assertEquals(true, PrefsUtils.get(app, SplashActivity.PREF_PRIVATE_REMIND_SHOWED, false));
        ViewPager2 pager = host.top().findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getItemCount());
        // Jumps straight to the last of the three guide pages without animation, and settle binds
        // its view holder before it is looked up.
        pager.setCurrentItem(2, false);
        host.settle();
        ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.view_click_span).performClick();
        // The click span on the last page leads to the main screen, whose tab count shows the
        // config was already loaded.
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(4, ((TabLayout) host.top().findViewById(R.id.tab_layout)).getTabCount());

        // the guide is shown once per version: the next start goes straight to the main screen
        host.closeAll();
        // Relaunching after closeAll must skip both the reminder and the guide.
        assertTrue(AppHost.launch().top() instanceof MainActivity);
    }

    @Test
    public void mainTabsComeFromTheConfig() {
        AppHost host = AppHost.launchReturning();
        MainActivity main = (MainActivity) host.top();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The adapter's item ids give the tags of the page fragments checked below.
        MainPageTabAdapter adapter = (MainPageTabAdapter) ((ViewPager2) main.findViewById(R.id.view_pager)).getAdapter();
        String[] titles = {"首页", "权益", "商城", "我的"};
        Class<?>[] pages = {HomeFragment.class, PrivilegeTabFragment.class, WebTabFragment.class, MineFragment.class};
        assertEquals(titles.length, tabs.getTabCount());
        // Icons arrive after the tabs themselves, so the loop waits for the last tab's icon first.
        settleUntil(host, () -> icon(tabs, 3) != null);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).getText().toString());
            // the backend's icons, one for each state
            Drawable icon = icon(tabs, i);
            // A StateListDrawable whose first state drawable is a BitmapDrawable shows the icon
            // was built from downloaded images rather than a drawable resource.
            assertTrue(icon instanceof StateListDrawable && ((StateListDrawable) icon).getStateDrawable(0) instanceof BitmapDrawable);
            // ViewPager2's fragment adapter tags each page fragment "f" plus its item id, which
            // ties each tab to its page class.
            assertEquals(pages[i], main.getSupportFragmentManager().findFragmentByTag("f" + adapter.getItemId(i)).getClass());
        }
    }

    /** 广州's config (seed): 我的 first, with a pid and no icons on the backend, then 首页; grey. */
    @Test
    public void pidTabWaitsForLoginAndCityConfigIconsAndGrey() {
        // The city is stored and reloaded before launch so the config the start requests is this
        // city's.
        PrefsUtils.putString(app, CityLocator.PREF_CURRENT_CITY_KEY, "广州");
        CityLocator.INSTANCE.loadCurrentCity();
        AppHost host = AppHost.launchReturning();
        try {
            // the first tab carries a pid: the login screen opens, once
            assertTrue(host.top() instanceof LoginActivity);
            host.back();
            MainActivity main = (MainActivity) host.top();
            TabLayout tabs = main.findViewById(R.id.tab_layout);
            // This city's config has two tabs.
            assertEquals(2, tabs.getTabCount());
            settleUntil(host, () -> icon(tabs, 0) != null);
            // With no icons from the backend the tab falls back to the btn_tab_mine resource.
            assertEquals(R.drawable.btn_tab_mine, shadowOf(icon(tabs, 0)).getCreatedFromResId());
            assertEquals("inter_mine", AppConfigManager.INSTANCE.getTabList().get(0).getPid());

            // After signing in, leaving tab 0 and coming back must keep the main screen on top
            // with no second login screen, and the first tab's pid is then cleared.
            Session.signIn("13900000801");
            tabs.getTabAt(1).view.performClick();
            tabs.getTabAt(0).view.performClick();
            host.settle();
            assertSame(main, host.top());
            assertEquals("", AppConfigManager.INSTANCE.getTabList().get(0).getPid());

            // the config's grey flag greys the main screen from the next start
            host.closeAll();
            // The grey mode shows as a hardware layer on the decor view of the next start's
            // activity.
            assertEquals(View.LAYER_TYPE_HARDWARE, AppHost.launch().top().getWindow().getDecorView().getLayerType());
        } finally {
            // Restores the guest state, the default city and its config, and settles so the reload
            // ends before the next test.
            LoginGate.INSTANCE.logout();
            PrefsUtils.putString(app, CityLocator.PREF_CURRENT_CITY_KEY, "北京");
            CityLocator.INSTANCE.loadCurrentCity();
            AppConfigManager.INSTANCE.loadConfig();
            host.settle();
        }
    }

    @Test
    public void jumpToTabIntentSelectsThatTab() {
        AppHost host = AppHost.launchReturning();
        MainActivity main = (MainActivity) host.top();
        // Routing to the mine tab must reuse the open main activity and select index 3 in both the
        // pager and the tab layout.
        XioRouter.INSTANCE.go(main, "briletia://mine");
        host.settle();
        assertSame(main, host.top());
        assertEquals(3, ((ViewPager2) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tab_layout)).getSelectedTabPosition());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = (MainActivity) AppHost.launchReturning().top();
        // The first press only shows the toast; after three idle seconds the window has passed, so
        // the second press shows the toast again instead of exiting, giving two toasts.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // Kept so the finally block can restore it.
        SecurityManager before = System.getSecurityManager();
        // The empty checkPermission allows everything else, so only the exit is intercepted;
        // checkExit throws, so System.exit in onBackPressed surfaces here instead of ending the
        // test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // This press follows the previous one at once, inside two seconds, so it must exit;
            // the catch also checks the activity was finishing before the exit call.
            main.onBackPressed();
            fail("the second back press did not exit");
        } catch (SecurityException exit) {
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
