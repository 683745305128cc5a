/*
 * Tests the main screen's dialogs under Robolectric for a returning user whose pop-up count has
 * been reset. Clipboard text is fed by writing the clipboard and then pausing, stopping,
 * restarting and resuming the main screen, after which the app shows its dialog. Each dialog is
 * found by its fragment tag and counts only while it is showing. The tests cover the token
 * dialog's confirm while logged out and signed in, each text kind the search dialog maps, the
 * one-at-a-time queue and the server-set limit on event pop-ups.
 */
package cn.briletia.gumpert.xio.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.client.core.common.utils.storage.prefs.PrefsUtils;
import app.init.BuildInfo;
import app.startup.EventDialogManager;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.ui.account.login.LoginActivity;
import cn.briletia.gumpert.main.ui.guide.GuideActivity;
import cn.briletia.gumpert.main.ui.main.MainActivity;
import cn.briletia.gumpert.main.ui.splash.SplashActivity;
import cn.briletia.gumpert.main.ui.web.WebActivity;
import cn.briletia.gumpert.xio.AppHost;
import cn.briletia.gumpert.xio.Session;
import com.google.android.material.tabs.TabLayout;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's dialogs: clipboard tokens (search and token dialogs, one at a time) and event pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class MainPageDialogsTest {
    private AppHost host;
    private MainActivity main;

    @Before
    public void start() {
        // each test stands for a fresh app process, whose pop-up count starts at 1
        EventDialogManager.setShownCount(1);
        Context app = RuntimeEnvironment.getApplication();
        // These prefs skip the privacy reminder and this version's guide, so the launch reaches
        // MainActivity, which the cast below expects.
        PrefsUtils.put(app, SplashActivity.PREF_PRIVATE_REMIND_SHOWED, true);
        PrefsUtils.put(app, GuideActivity.PREF_KEY_GUIDE_VERSION, BuildInfo.VERSION_CODE);
        host = AppHost.launch();
        main = (MainActivity) host.top();
    }

    @After
    public void close() {
        // Every screen this test opened is destroyed, so the next test's launch starts from none.
        host.closeAll();
    }

    /** The user copies text in another app and comes back to the main screen. */
    private void copyAndReturn(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("", text));
        host.leaveAndReturn();
        // 600 ms of main-looper time pass after the return, so work the app posts with a delay up
        // to that long runs before the settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        host.settle();
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null both when no fragment has the tag and when its dialog exists but is not showing, so
        // assertNull also covers dismissed dialogs.
        return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
    }

    private static List<String> texts(DialogFragment d) {
        return AppHost.visibleTexts(d.requireDialog().getWindow().getDecorView());
    }

    private void dismiss(DialogFragment d) {
        // Closes through the dialog's own close icon, then settles so the app can show whatever
        // dialog comes next.
        d.requireView().findViewById(R.id.iv_close).performClick();
        host.settle();
    }

    @Test
    public void clipboardTokenShowsTokenDialog() {
        // The launch alone shows the event pop-up, before any clipboard text is read.
        assertNotNull(dialog(main, "event_dialog"));
        copyAndReturn("快来领 #XIO#A1b2C3d4# 打开App");
        DialogFragment token = dialog(main, "token_dialog");
        assertNotNull(token);
        assertTrue(texts(token).contains("好友送你一张会员体验卡"));
        // Reading the token has cleared the clipboard.
        assertFalse(clipboard().hasPrimaryClip());

        // logged out: confirm starts login and the dialog stays
        token.requireView().findViewById(R.id.btn_ok).performClick();
        host.settle();
        assertTrue(host.top() instanceof LoginActivity);
        host.back();
        // signed in: confirm opens the token's target
        Session.signIn("13911150015");
        dialog(main, "token_dialog").requireView().findViewById(R.id.btn_ok).performClick();
        host.settle();
        // The opened screen's url extra names the buy_card page on the backend at port 18080.
        assertEquals("http://127.0.0.1:18080/pages/buy_card", host.top().getIntent().getStringExtra("url"));
        assertNull(dialog(main, "token_dialog"));
        // the home pop-up leading to the same page closed when that page opened
        assertNull(dialog(main, "event_dialog"));
    }

    @Test
    public void eventPopupShownAndRouted() {
        DialogFragment popup = dialog(main, "event_dialog");
        assertNotNull(popup);
        popup.requireView().findViewById(R.id.iv_btn).performClick();
        host.settle();
        assertTrue(host.top() instanceof WebActivity);
        assertEquals("http://127.0.0.1:18080/pages/buy_card", host.top().getIntent().getStringExtra("url"));
        assertNull(dialog(main, "event_dialog"));
    }

    @Test
    public void eachTokenKindAndFallback() {
        // Each case pairs the copied text with what the search dialog is expected to show: tokens,
        // plain search words and known shop links map to a product title, while an unknown link or
        // unknown text is shown unchanged.
        String[][] cases = {
            {"￥AbCd1234￥ 复制打开淘宝", "淘宝好物 电动牙刷"},                    // Taobao token: search/rc type 2
            {"咖啡", "手冲咖啡豆"},                                             // search text: type 3
            {"看看 https://item.jd.com/1000000036.html", "京东好物 乳胶枕头"},     // white domain: type 1
            {"https://example.com/a", "https://example.com/a"},               // other link: link search
            {"没有这种商品", "没有这种商品"},                                     // 1923: link search
        };
        for (String[] c : cases) {
            copyAndReturn(c[0]);
            DialogFragment search = dialog(main, "search_dialog");
            assertNotNull(c[0], search);
            assertEquals(c[0], c[1], ((TextView) search.requireView().findViewById(R.id.tv_content)).getText().toString());
            // Each search dialog is dismissed before the next copy, since otherwise the next
            // dialog would wait behind it, as queueShowsOneDialogAtATime shows.
            dismiss(search);
        }
        copyAndReturn("#XIO#Gift2026#");
        assertTrue(texts(dialog(main, "token_dialog")).contains("你收到一份商城礼包"));
        dismiss(dialog(main, "token_dialog"));
        // the link search carries the copied text whole
        copyAndReturn("没有 这&种#商品");
        dialog(main, "search_dialog").requireView().findViewById(R.id.btn_ok).performClick();
        host.settle();
        // getQueryParameter decodes the keyword, so equality shows that the space, & and #
        // survived being encoded into the link.
        assertEquals("没有 这&种#商品", Uri.parse(host.top().getIntent().getStringExtra("url")).getQueryParameter("keyword"));
    }

    @Test
    public void queueShowsOneDialogAtATime() {
        copyAndReturn("#XIO#A1b2C3d4#");
        DialogFragment first = dialog(main, "token_dialog");
        // A second clipboard text while the token dialog is showing must wait instead of stacking
        // a search dialog on top.
        copyAndReturn("咖啡豆");
        assertNull(dialog(main, "search_dialog"));
        assertTrue(texts(dialog(main, "token_dialog")).contains("好友送你一张会员体验卡"));
        dismiss(first);
        assertNull(dialog(main, "token_dialog"));
        // Dismissing the first dialog lets the waiting search dialog show, with the mapped title
        // for 咖啡豆.
        assertEquals("手冲咖啡豆", ((TextView) dialog(main, "search_dialog").requireView().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void popupsStopAfterServerCount() {
        // home shows its first pop-up, the next home request sends its code and gets the second
        dismiss(dialog(main, "event_dialog"));
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Leaving for tab 1 and coming back to tab 0 is what makes home send its next request.
        tabs.getTabAt(1).view.performClick();
        host.settle();
        tabs.getTabAt(0).view.performClick();
        host.settle();
        DialogFragment second = dialog(main, "event_dialog");
        assertNotNull(second);
        assertEquals("home_weekly", PrefsUtils.get(main, "CODE", ""));
        dismiss(second);
        // num = 2: the mall's pop-up is not asked for
        tabs.getTabAt(2).view.performClick();
        host.settle();
        assertNull(dialog(main, "event_dialog"));
    }
}
