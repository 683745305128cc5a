/*
 * Tests login under Robolectric: by phone with captcha and SMS code, the one-key and WeChat paths,
 * the agreement links, and how a session ends. Results are read from LoginGate's state, the latest
 * toast and the backend server's own records of captchas, SMS codes and users. The static helpers
 * openMain, mineTab, click and type are shared with MineJobTest, and call runs the app's Kotlin
 * suspend requests from Java by blocking on them. Every test starts as a guest because the @Before
 * method logs out of the process-wide LoginGate.
 */
package cn.briletia.gumpert.xio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.account.api.AccountRepository;
import app.client.main.data.init.ServiceLocator;
import app.startup.LoginGate;
import cn.briletia.gumpert.common.model.APIResult;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.ui.account.login.LoginActivity;
import cn.briletia.gumpert.main.ui.guide.GuideActivity;
import cn.briletia.gumpert.main.ui.main.MainActivity;
import cn.briletia.gumpert.main.ui.mine.MineFragment;
import cn.briletia.gumpert.main.ui.splash.SplashActivity;
import cn.briletia.gumpert.main.ui.web.WebActivity;
import cn.briletia.gumpert.umeng.WeiXinLoginEvent;
import cn.briletia.gumpert.xio.AppHost;
import cn.briletia.gumpert.xio.Session;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import java.lang.reflect.Field;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stub.backend.BackendServer;

/** Issue 12: login by phone, one-key and WeChat, and the session kept in LoginGate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LoginJobTest {
    /**
     * JUnit builds a new instance for each test, so AppHost.backend() is called once per test as
     * the instance is created; the field then gives the tests the server's captcha, SMS and user
     * records.
     */
    private final BackendServer backend = AppHost.backend();

    @Before
    public void guest() {
        LoginGate.INSTANCE.logout();
    }

    /** From the launcher through the privacy prompt and the guide to the main screen. */
    public static MainActivity openMain(AppHost host) {
        // The splash and the guide are each handled only when shown, so the helper also works for
        // a launch that already lands on MainActivity.
        if (host.top() instanceof SplashActivity) {
            click(host, host.top(), R.id.btn_agree);
        }
        if (host.top() instanceof GuideActivity) {
            ViewPager2 pager = host.top().findViewById(R.id.view_pager);
            // Jumps to the third guide page without animation; settling lets the pager bind that
            // page so its view holder at position 2 exists.
            pager.setCurrentItem(2, false);
            host.settle();
            RecyclerView pages = (RecyclerView) pager.getChildAt(0);
            pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.view_click_span).performClick();
            host.settle();
        }
        return (MainActivity) host.top();
    }

    /** Taps the main screen's mine tab and returns the mine page's view. */
    public static View mineTab(AppHost host, MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Every tab whose title is "我的" is clicked; the loop does not stop at the first match.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title);
            if ("我的".contentEquals(title.getText())) {
                // The click goes to the tab's own view, as a user tap would, rather than selecting
                // the tab in code.
                tabs.getTabAt(i).view.performClick();
            }
        }
        host.settle();
        // The caller keeps this view and reads it again after later session changes.
        return AppHost.fragment(main, MineFragment.class).requireView();
    }

    static void click(AppHost host, Activity activity, int id) {
        activity.findViewById(id).performClick();
        host.settle();
    }

    /**
     * Only sets the text; nothing settles here because nothing runs until a click.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs one of the app's suspend requests, as its view models do. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T call(Function1<Continuation, Object> request) throws InterruptedException {
        // runBlocking passes the lambda a continuation, and the suspend request is invoked with
        // it, so the call blocks the test thread until the request returns; the cast to T is
        // unchecked, so a wrong T only fails where the value is used.
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> request.invoke(c));
    }

    /** Reads the captcha the screen shows (its id from the backend's log) and asks for the SMS code. */
    private String sendSms(AppHost host, Activity login, String phone) {
        String captchaId = backend.lastCaptchaId();
        // lastCaptcha gives the answer for that id, and a non-null answer shows the screen's
        // captcha request reached the server.
        assertNotNull("captcha image not fetched", backend.lastCaptcha(captchaId));
        assertNotNull(((ImageView) login.findViewById(R.id.iv_captcha)).getDrawable());
        type(login, R.id.et_phone, phone);
        // Typing the server's own answer makes the captcha check pass.
        type(login, R.id.et_captcha, backend.lastCaptcha(captchaId));
        click(host, login, R.id.tv_send_code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code comes from the server's record for this phone, the one the login form must be
        // given.
        return backend.lastSmsCode(phone);
    }

    @Test
    public void phoneLoginFromMineTab() throws Exception {
        // launch, unlike launchReturning, shows the splash and guide, which openMain walks
        // through.
        AppHost host = AppHost.launch();
        MainActivity main = openMain(host);
        View mine = mineTab(host, main);
        mine.findViewById(R.id.btn_login).performClick();
        host.settle();
        Activity login = host.top();
        assertTrue(login instanceof LoginActivity);

        type(login, R.id.et_sms_code, sendSms(host, login, "13900001201"));
        click(host, login, R.id.btn_login);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The same MainActivity instance is back on top, so LoginActivity finished instead of
        // opening a new main screen.
        assertSame(main, host.top());
        assertTrue(LoginGate.INSTANCE.isLoggedIn());
        // the mine tab refreshed for the new user: no login button, the buy-card button instead
        assertEquals(View.GONE, mine.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_buy_card).getVisibility());
        // the next request carries the token
        APIResult<?> info = call(c -> AccountRepository.INSTANCE.getUserInfo(c));
        assertTrue(String.valueOf(info), info instanceof APIResult.Success);
    }

    @Test
    public void emptyFieldsWrongCodesAndOtherWays() throws Exception {
        AppHost host = new AppHost();
        AppHost.backend();
        // Opens LoginActivity directly in a fresh AppHost, after the backend call above, and the
        // screen fetches its first captcha as it opens.
        Activity login = host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // Validation runs in a fixed order: with every field empty the phone prompt comes first,
        // then the SMS code prompt once a phone is typed, and sending a code asks for the captcha.
        click(host, login, R.id.btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13900001202");
        click(host, login, R.id.btn_login);
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        click(host, login, R.id.tv_send_code);
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());

        // a wrong captcha gets the backend's message and a new captcha
        String firstId = backend.lastCaptchaId();
        type(login, R.id.et_captcha, "x");
        click(host, login, R.id.tv_send_code);
        assertNotEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // A different latest captcha id shows the screen fetched a new captcha after the failed
        // send.
        assertNotEquals(firstId, backend.lastCaptchaId());

        // a wrong SMS code: the backend's message, no session
        String sms = sendSms(host, login, "13900001202");
        // Always types a code that differs from the real one: if the server sent 000000 the test
        // types 111111, otherwise 000000.
        type(login, R.id.et_sms_code, sms.equals("000000") ? "111111" : "000000");
        click(host, login, R.id.btn_login);
        assertNotEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginGate.INSTANCE.isLoggedIn());
        assertSame(login, host.top());

        // one-key login is unavailable here: the screen stays
        click(host, login, R.id.btn_one_key_login);
        // Only the start of the toast is fixed; the rest of the message may vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("一键登录不可用"));
        assertSame(login, host.top());

        // WeChat: the SDK refuses without the WeChat app; a reply from WXEntryActivity completes the login
        type(login, R.id.et_sms_code, sms);
        click(host, login, R.id.btn_wechat_login);
        assertEquals("微信不可用", ShadowToast.getTextOfLatestToast());
        // An event whose state differs from the screen's weixinState is ignored, so this post
        // leaves the user logged out.
        LiveEventBus.get(WeiXinLoginEvent.class).post(new WeiXinLoginEvent("other", "wxcode", 0));
        host.settle();
        assertFalse(LoginGate.INSTANCE.isLoggedIn());
        // weixinState is private, so reflection reads the value the screen holds for this login
        // attempt and the next event echoes it back.
        Field state = LoginActivity.class.getDeclaredField("weixinState");
        state.setAccessible(true);
        LiveEventBus.get(WeiXinLoginEvent.class).post(new WeiXinLoginEvent((String) state.get(login), "wxcode", 0));
        host.settle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginGate.INSTANCE.isLoggedIn());
        // Either flag is accepted because the activity may or may not be destroyed yet when
        // checked.
        assertTrue(login.isFinishing() || login.isDestroyed());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        AppHost host = new AppHost();
        AppHost.backend();
        Activity login = host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        TextView agreement = login.findViewById(R.id.tv_agreement);
        ClickableSpan[] spans = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        // The two spans are expected in text order, the user agreement link and then the
        // disclaimer link.
        assertEquals(2, spans.length);
        String[] pages = {"user_agreement", "disclaimer"};
        for (int i = 0; i < 2; i++) {
            // Calling onClick on the span does what tapping that part of the text does.
            spans[i].onClick(agreement);
            host.settle();
            assertTrue(host.top() instanceof WebActivity);
            assertEquals("http://127.0.0.1:18080/pages/" + pages[i], host.top().getIntent().getStringExtra("url"));
            // Going back returns to the login screen, so the second span is clicked from the same
            // state as the first.
            host.back();
        }
    }

    @Test
    public void status1004AndLogoutEndTheSession() throws Exception {
        // signIn sets up a session without going through the login screen.
        Session.signIn("13900001204");
        assertTrue(LoginGate.INSTANCE.isLoggedIn());
        assertNotNull(LoginGate.INSTANCE.getUserInfo());
        // the account is removed elsewhere; the next request answers 1004 and the app logs out
        LoginJobTest.<Object>call(c -> ServiceLocator.INSTANCE.getAccountService().deleteUser(c));
        APIResult<?> wallet = call(c -> AccountRepository.INSTANCE.getWallet(c));
        // The wallet request gets status 1004, and the app reacts by logging out and clearing the
        // stored user info.
        assertEquals(1004, ((APIResult.Error) wallet).getException().getStatus());
        assertFalse(LoginGate.INSTANCE.isLoggedIn());
        assertEquals(null, LoginGate.INSTANCE.getUserInfo());

        // logout clears the token: later requests go without it
        Session.signIn("13900001205");
        LoginGate.INSTANCE.logout();
        // After logout the token is the empty string, not null.
        assertEquals("", LoginGate.INSTANCE.getAccessToken());
        APIResult<?> info = call(c -> AccountRepository.INSTANCE.getUserInfo(c));
        // Without a token the server answers getUserInfo with the same 1004 status.
        assertEquals(1004, ((APIResult.Error) info).getException().getStatus());
    }
}
