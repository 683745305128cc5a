/*
 * Tests the mine tab, its message list and the settings screen under Robolectric against the
 * backend server, for a guest, a signed-in user without a card and a card holder. openMine
 * launches the app, walks the splash and guide with LoginJobTest.openMain and opens the tab with
 * mineTab. It fills the host, main and mine fields that every helper reads, so each test calls it
 * before anything else. pull and pass drive the refresh layout and advance the main looper's clock
 * so its delayed finish steps run before the lists are counted.
 */
package cn.briletia.gumpert.xio.mine;

import static cn.briletia.gumpert.xio.login.LoginJobTest.mineTab;
import static cn.briletia.gumpert.xio.login.LoginJobTest.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.api.AccountRepository;
import app.startup.LoginGate;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.ui.account.login.LoginActivity;
import cn.briletia.gumpert.main.ui.account.message.MessageActivity;
import cn.briletia.gumpert.main.ui.account.setting.SettingsActivity;
import cn.briletia.gumpert.main.ui.main.MainActivity;
import cn.briletia.gumpert.main.ui.web.WebActivity;
import cn.briletia.gumpert.xio.AppHost;
import cn.briletia.gumpert.xio.Session;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.time.Duration;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 11: the mine tab, messages and settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MineJobTest {
    private AppHost host;
    private MainActivity main;
    /**
     * The mine fragment's view; it stays in use after sign-in and sign-out, so tests read it again
     * without reopening the tab.
     */
    private View mine;

    @Before
    public void guest() {
        // LoginGate is process-wide; logging out makes each test start as a guest unless it signs
        // in.
        LoginGate.INSTANCE.logout();
    }

    private void openMine() {
        host = AppHost.launch();
        main = openMain(host);
        mine = mineTab(host, main);
    }

    private int visibility(int id) {
        return mine.findViewById(id).getVisibility();
    }

    private int count(View root, int id) {
        // Counts adapter items, not views on screen, so rows scrolled out of view still count.
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    /** Clicks row [position] of a list and settles; returns the activity on top. */
    private Activity clickRow(View root, int id, int position) {
        RecyclerView list = root.findViewById(id);
        // Scrolling first lets the row's view holder be created; without it the lookup can return
        // null for a row below the visible area.
        list.scrollToPosition(position);
        host.settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.settle();
        return host.top();
    }

    private String url(Activity activity) {
        assertTrue(String.valueOf(activity), activity instanceof WebActivity);
        return activity.getIntent().getStringExtra("url");
    }

    /** Lets a second pass twice (the refresh layout's delays and animations), settling after each. */
    private void pass() {
        for (int i = 0; i < 2; i++) {
            // idleFor moves the main looper's clock ahead by one second and runs tasks due by
            // then; the two passes give two seconds in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            host.settle();
        }
    }

    /** Pulls to refresh or load more as a user would, and waits for the list to settle. */
    private boolean pull(SmartRefreshLayout layout, boolean more) {
        // The flag tells whether the layout accepted the request; it is false when the layout
        // refuses, as after the list has reported no more data.
        boolean started = more ? layout.autoLoadMore() : layout.autoRefresh();
        host.settle();
        pass();
        return started;
    }

    @Test
    public void signedInUserSeesConfigAndGoods() throws InterruptedException {
        Session.signIn("13900001101");
        openMine();
        // A signed-in user without a card sees this invitation text instead of a card number.
        assertEquals("开启特权生活～", ((TextView) mine.findViewById(R.id.tv_card_num)).getText().toString());
        assertEquals(3, count(mine, R.id.tabs_recycler_view));
        assertEquals(4, count(mine, R.id.services_recycler_view));
        assertEquals(View.VISIBLE, visibility(R.id.iv_banner_1));
        assertEquals(View.VISIBLE, visibility(R.id.iv_banner_2));
        assertEquals(View.VISIBLE, visibility(R.id.sticky_message_point_view));
        assertEquals(View.GONE, visibility(R.id.fl_banner));
        assertEquals(10, count(mine, R.id.showcase_recycler_view));

        assertEquals("http://127.0.0.1:18080/pages/mall?goods=1", url(clickRow(mine, R.id.showcase_recycler_view, 0)));
        host.back();
        // Service row 0 opens SettingsActivity.
        assertTrue(clickRow(mine, R.id.services_recycler_view, 0) instanceof SettingsActivity);
        host.back();
        mine.findViewById(R.id.iv_banner_1).performClick();
        host.settle();
        assertEquals("http://127.0.0.1:18080/pages/mall", url(host.top()));
        host.back();

        // reading all messages clears the dot and keeps the account
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> AccountRepository.INSTANCE.markAllMessagesRead(cont));
        // The pull-to-refresh reloads the page config, which now reports nothing unread and hides
        // the dot.
        assertTrue(pull((SmartRefreshLayout) mine.findViewById(R.id.refresh_layout), false));
        assertEquals(View.GONE, visibility(R.id.sticky_message_point_view));
        assertTrue(LoginGate.INSTANCE.isLoggedIn());
    }

    @Test
    public void threeAccountStates() {
        openMine();
        assertEquals(View.VISIBLE, visibility(R.id.btn_login));
        assertEquals(View.GONE, visibility(R.id.btn_buy_card));
        mine.findViewById(R.id.btn_login).performClick();
        host.settle();
        assertTrue(host.top() instanceof LoginActivity);
        host.back();

        // Signing in while the tab is open updates its buttons once the host settles, without a
        // pull.
        Session.signIn("13900001102");
        host.settle();
        assertEquals(View.GONE, visibility(R.id.btn_login));
        assertEquals(View.VISIBLE, visibility(R.id.btn_buy_card));
        mine.findViewById(R.id.btn_buy_card).performClick();
        host.settle();
        assertEquals("http://127.0.0.1:18080/pages/buy_card", url(host.top()));
        host.back();

        // The card-holder account hides both buttons and shows its card number.
        Session.signIn("13800138000");
        host.settle();
        assertEquals(View.GONE, visibility(R.id.btn_login));
        assertEquals(View.GONE, visibility(R.id.btn_buy_card));
        assertEquals("No. XIO20260001", ((TextView) mine.findViewById(R.id.tv_card_num)).getText().toString());
    }

    @Test
    public void recommendsPageToTheEnd() {
        openMine();
        SmartRefreshLayout refresh = mine.findViewById(R.id.refresh_layout);
        assertEquals(10, count(mine, R.id.showcase_recycler_view));
        // Each load-more adds up to ten of 43 goods: pages 2 to 4 give 20, 30 and 40, and page 5
        // adds only three, so Math.min caps the expected count at 43.
        for (int page = 2; page <= 5; page++) {
            assertTrue(pull(refresh, true));
            assertEquals(Math.min(43, page * 10), count(mine, R.id.showcase_recycler_view));
        }
        // One more load is accepted but adds nothing; only after that does the layout refuse
        // further load-more.
        assertTrue(pull(refresh, true));
        assertEquals(43, count(mine, R.id.showcase_recycler_view));
        assertFalse("no more data", pull(refresh, true));
        // A refresh resets the list to its first ten goods and allows load-more again, which
        // brings it back to 20.
        assertTrue(pull(refresh, false));
        assertEquals(10, count(mine, R.id.showcase_recycler_view));
        assertTrue(pull(refresh, true));
        assertEquals(20, count(mine, R.id.showcase_recycler_view));
    }

    @Test
    public void messagesPageAndClearTheUnreadDot() {
        openMine();
        assertEquals(View.VISIBLE, visibility(R.id.sticky_message_point_view));
        mine.findViewById(R.id.sticky_message_container).performClick();
        host.settle();
        pass();
        Activity messages = host.top();
        assertTrue(messages instanceof MessageActivity);
        // The dot is already gone while MessageActivity is on top, before going back to the tab.
        assertEquals(View.GONE, visibility(R.id.sticky_message_point_view));

        View root = messages.getWindow().getDecorView();
        SmartRefreshLayout refresh = messages.findViewById(R.id.refresh_layout);
        assertEquals(10, count(root, R.id.recycler_view));
        // a failed load-more is asked for again by the next pull
        AppHost.backend().stop();
        assertTrue(pull(refresh, true));
        AppHost.backend();
        assertEquals(10, count(root, R.id.recycler_view));
        assertTrue(pull(refresh, true));
        // The retried load adds the last two messages, 12 in all; the next load is empty, and
        // after it the layout refuses more.
        assertEquals(12, count(root, R.id.recycler_view));
        assertTrue(pull(refresh, true));
        assertEquals(12, count(root, R.id.recycler_view));
        assertFalse("no more data", pull(refresh, true));
        assertTrue(pull(refresh, false));
        // The refresh brings the list back to the first ten messages.
        assertEquals(10, count(root, R.id.recycler_view));
        assertEquals("http://127.0.0.1:18080/pages/mall", url(clickRow(root, R.id.recycler_view, 1)));
        host.back();
        // Row 2 has no target, so tapping it leaves MessageActivity on top.
        assertSame(messages, clickRow(root, R.id.recycler_view, 2)); // a message without a target
        host.back();

        // the next page config reports nothing unread
        assertTrue(pull((SmartRefreshLayout) mine.findViewById(R.id.refresh_layout), false));
        assertEquals(View.GONE, visibility(R.id.sticky_message_point_view));
    }

    @Test
    public void settingsLogoutShowsTheGuestState() {
        Session.signIn("13900001105");
        openMine();
        assertEquals(View.VISIBLE, visibility(R.id.btn_buy_card));
        mine.findViewById(R.id.sticky_settings_container).performClick();
        host.settle();
        assertTrue(host.top() instanceof SettingsActivity);
        host.top().findViewById(R.id.btn_logout).performClick();
        host.settle();
        // Logging out returns to the same MainActivity instance.
        assertSame(main, host.top());
        assertFalse(LoginGate.INSTANCE.isLoggedIn());
        // The token is the empty string, and the kept tab view shows the guest buttons without
        // being reopened.
        assertEquals("", LoginGate.INSTANCE.getAccessToken());
        assertEquals(View.VISIBLE, visibility(R.id.btn_login));
        assertEquals(View.GONE, visibility(R.id.btn_buy_card));
    }
}
