/*
 * Drives the app under Robolectric from a returning user's main screen and checks the web page
 * held by WebTabFragment, both as the third tab of MainActivity and inside WebActivity. Each test
 * starts through launchMain and reaches the page's platform WebView through page and webView. It
 * then plays the part of the web view and of the page by calling the captured WebViewClient,
 * WebChromeClient and registered WeicheJsBridge directly. Each action is followed by host.settle()
 * before the asserts read its effect, and close() shuts what the test opened.
 */
package cn.briletia.gumpert.xio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AlertDialog;
import android.widget.ListView;
import app.city.CityPickActivityListener;
import app.startup.LoginGate;
import cn.briletia.gumpert.main.model.beans.UserInfo;
import com.zaaach.citypicker.model.City;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import app.startup.EventDialogManager;
import app.web.helper.WeicheJsBridge;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.ui.main.MainActivity;
import cn.briletia.gumpert.main.ui.web.WebActivity;
import cn.briletia.gumpert.main.ui.web.WebTabFragment;
import cn.briletia.gumpert.main.utils.XioRouter;
import cn.briletia.gumpert.xio.AppHost;
import cn.briletia.gumpert.xio.Session;
import com.google.android.material.tabs.TabLayout;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The web tab of the main screen and the in-app web page: WebTabFragment with its X5 web view. */
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {
    /**
     * The URL the web tab's page loads at start; the tests expect it again after a retry, a
     * sign-in, a user, city or logout change, and a view recreation.
     */
    private static final String MALL = "http://127.0.0.1:18080/pages/mall";
    /**
     * Assigned by each test and closed in close(); it stays null if a test fails before assigning
     * it, which close() allows for.
     */
    private AppHost host;

    /** A returning user (privacy reminder accepted, guide seen) starts the app: the main screen. */
    static AppHost launchMain() {
        // Set before launching so the launch already sees the count.
        EventDialogManager.setShownCount(1); // a fresh app process
        AppHost host = AppHost.launchReturning();
        // Fails here if another screen ends up on top, so the casts to MainActivity in the tests
        // hold.
        assertTrue(host.top() instanceof MainActivity);
        return host;
    }

    /** The page's web view: the system WebView that X5 runs on when no X5 core is installed. */
    static android.webkit.WebView webView(FragmentActivity activity) {
        // Takes the container's first child; the cast below needs that child to be the X5 WebView.
        ViewGroup container = page(activity).requireView().findViewById(R.id.webview_container);
        // getView() gives the platform view under the X5 wrapper, and that is the view shadowOf
        // can inspect for loaded URLs, bridges and clients.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) container.getChildAt(0)).getView();
    }

    static Fragment page(FragmentActivity activity) {
        // Finds the WebTabFragment in either activity; every helper and test reaches the page
        // through this call.
        return AppHost.fragment(activity, WebTabFragment.class);
    }

    static int shown(FragmentActivity activity, int id) {
        // Gives a page view's visibility constant, so tests can compare the loading and error
        // overlays with View.VISIBLE or View.GONE.
        return page(activity).requireView().findViewById(id).getVisibility();
    }

    @After
    public void close() {
        // Skips closing when the test never got as far as launching.
        if (host != null) {
            host.closeAll();
        }
    }

    @Test
    public void webTabLoadsConfigTargetWithBridges() {
        host = launchMain();
        MainActivity main = (MainActivity) host.top();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab index 2 is the one whose click brings up the web page; the asserts below read what
        // that page loaded and set.
        tabs.getTabAt(2).view.performClick();
        host.settle();
        android.webkit.WebView web = webView(main);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(MALL, shadow.getLastLoadedUrl());
        // Later tests cast this interface to WeicheJsBridge, so the type is pinned here as well as
        // the name.
        assertTrue(shadow.getJavascriptInterface("WeicheJSBridge") instanceof WeicheJsBridge);
        assertNotNull(shadow.getJavascriptInterface("CommissionJSBridge"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The leading space shows the marker is appended to the default user agent rather than
        // replacing it.
        assertTrue(web.getSettings().getUserAgentString().contains(" weiche__"));
        // a page from a file URL may not read other files or origins
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        // The loading overlay is already up before any page callback arrives.
        assertEquals(View.VISIBLE, shown(main, R.id.loading_container));
        // the overlay goes from 80%
        shadow.getWebViewClient().onPageStarted(web, MALL, null);
        shadow.getWebChromeClient().onProgressChanged(web, 50);
        assertEquals(View.VISIBLE, shown(main, R.id.loading_container));
        shadow.getWebChromeClient().onProgressChanged(web, 80);
        assertEquals(View.GONE, shown(main, R.id.loading_container));
        shadow.getWebViewClient().onPageFinished(web, MALL);
        // A load that finished without an error leaves the error overlay hidden.
        assertEquals(View.GONE, shown(main, R.id.error_container));
    }

    @Test
    public void pageErrorThenRetryReloadsThePage() {
        host = launchMain();
        MainActivity main = (MainActivity) host.top();
        android.webkit.WebView web = webView(main);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // a link inside the page opens in place
        String search = "http://127.0.0.1:18080/pages/search";
        // A true result means the app handled the link itself, here by loading it in the same web
        // view.
        assertTrue(client.shouldOverrideUrlLoading(web, search));
        assertEquals(search, shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, search, null);
        // The error arrives between start and finish as in a real failed load; the asserts show
        // onPageFinished keeps the error overlay shown and the loading one hidden.
        client.onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", search);
        client.onPageFinished(web, search);
        assertEquals(View.VISIBLE, shown(main, R.id.error_container));
        assertEquals(View.GONE, shown(main, R.id.loading_container));

        // Clicking the error overlay retries with MALL, not the failed search URL, and brings the
        // loading overlay back.
        page(main).requireView().findViewById(R.id.error_container).performClick();
        host.settle();
        assertEquals(MALL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, shown(main, R.id.loading_container));
        assertEquals(View.GONE, shown(main, R.id.error_container));
    }

    @Test
    public void bridgeCallReachesItsOwnPageOnly() throws Exception {
        host = launchMain();
        MainActivity main = (MainActivity) host.top();
        // Counted before opening the in-app page, so the end of the test can show the pop-up was
        // not added to the main screen.
        int mainFragments = main.getSupportFragmentManager().getFragments().size();
        // Routing this http URL opens WebActivity on top, with its own page and web view.
        XioRouter.INSTANCE.go(main, "http://127.0.0.1:18080/pages/search");
        host.settle();
        WebActivity inApp = (WebActivity) host.top();
        android.webkit.WebView mainWeb = webView(main);
        android.webkit.WebView pageWeb = webView(inApp);
        assertEquals("http://127.0.0.1:18080/pages/search", shadowOf(pageWeb).getLastLoadedUrl());

        // the page calls the bridge on its own (JavaBridge) thread; no video ad is available
        WeicheJsBridge bridge = (WeicheJsBridge) shadowOf(pageWeb).getJavascriptInterface("WeicheJSBridge");
        // join waits for the bridge call to return, and settle then lets any work it passed on run
        // before the script is read.
        Thread js = new Thread(() -> bridge.showRewardedVideoAd("video_1"));
        js.start();
        js.join();
        host.settle();
        String call = shadowOf(pageWeb).getLastEvaluatedJavascript();
        // The script is the assertion message, so a failure shows what was actually evaluated.
        assertTrue(call, call.startsWith("javascript:callbackShowRewardedVideoAd(") && call.contains("-1"));
        // The main screen's web view got no script: the answer reaches only the page whose bridge
        // was called.
        assertNull(shadowOf(mainWeb).getLastEvaluatedJavascript());

        // the page asks for its pop-up: shown over this page; a page with none shows nothing
        bridge.showPopDialog("people");
        host.settle();
        assertNull(inApp.getSupportFragmentManager().findFragmentByTag("event_dialog"));
        bridge.showPopDialog("mall");
        host.settle();
        DialogFragment popup = (DialogFragment) inApp.getSupportFragmentManager().findFragmentByTag("event_dialog");
        assertTrue(popup.requireDialog().isShowing());
        // The main activity's fragment count is unchanged, so the dialog was not attached to the
        // activity underneath.
        assertEquals(mainFragments, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void linkWithOtherSchemeGoesOut() {
        host = launchMain();
        MainActivity main = (MainActivity) host.top();
        android.webkit.WebView web = webView(main);
        String link = "weixin://dl/business/?t=abc";
        // A link of another scheme is not loaded; it leaves as an ACTION_VIEW intent carrying the
        // same link, which host.outside collects.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        host.settle();
        assertEquals(1, host.outside.size());
        Intent out = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(link, out.getDataString());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void pageGetsItsLocationAndCalendarReminderResult() {
        host = launchMain();
        MainActivity main = (MainActivity) host.top();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the location and calendar calls below can run without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // The bridge's answer is checked against this last known GPS fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        android.webkit.WebView web = webView(main);
        WeicheJsBridge bridge = (WeicheJsBridge) shadowOf(web).getJavascriptInterface("WeicheJSBridge");

        bridge.requestLocation();
        host.settle();
        String call = shadowOf(web).getLastEvaluatedJavascript();
        // Both coordinates must appear in the script handed to the page's location callback.
        assertTrue(call, call.startsWith("javascript:getLocationCompletion(") && call.contains("121.47") && call.contains("31.23"));

        // the phone has a calendar to add to
        shadowOf(main.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                // Every column read returns 3, so whichever column the code reads for the calendar
                // it gets the same value.
                return 3;
            }

            // Overridden as a no-op because Robolectric's BaseCursor does not support close(), and
            // the code closes the cursor once done.
            @Override
            public void close() {
            }
        });
        // JSON with the event title and a start time; the title is what the insert scan below
        // looks for.
        bridge.addCalendarRemind("{\"title\":\"会员日\",\"startTime\":1800000000000}");
        host.settle();
        // The page is told 1 once the event has been written.
        assertEquals("javascript:callbackAddReminder(1)", shadowOf(web).getLastEvaluatedJavascript());
        boolean inserted = false;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(main.getContentResolver()).getInsertStatements()) {
            // Scans every recorded insert and passes if any one went to the events table with the
            // same title.
            inserted |= insert.getUri().equals(CalendarContract.Events.CONTENT_URI)
                    && "会员日".equals(insert.getContentValues().getAsString(CalendarContract.Events.TITLE));
        }
        assertTrue(inserted);
    }

    @Test
    public void shareContentOpensShareDialogOnTheShownPage() {
        host = launchMain();
        MainActivity main = (MainActivity) host.top();
        WeicheJsBridge bridge = (WeicheJsBridge) shadowOf(webView(main)).getJavascriptInterface("WeicheJSBridge");
        String content = "{\"title\":\"会员商城\",\"link\":\"" + MALL + "\",\"imgurl\":\"http://127.0.0.1:18080/images/mall.png\"}";
        // the web tab is not shown yet: nothing opens
        bridge.updateShareContent(content, true);
        host.settle();
        // The share dialog would be a child of the page's fragment under the tag ShareDialog.
        assertNull(page(main).getChildFragmentManager().findFragmentByTag("ShareDialog"));

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).view.performClick();
        host.settle();
        // With false nothing opens even on the shown tab; the same content with true opens the
        // dialog.
        bridge.updateShareContent(content, false);
        host.settle();
        assertNull(page(main).getChildFragmentManager().findFragmentByTag("ShareDialog"));
        bridge.updateShareContent(content, true);
        host.settle();
        DialogFragment share = (DialogFragment) page(main).getChildFragmentManager().findFragmentByTag("ShareDialog");
        ListView items = ((AlertDialog) share.requireDialog()).getListView();
        // Item 1 is the copy-link entry; clicking it puts the content's link on the clipboard.
        assertEquals("复制链接", items.getAdapter().getItem(1));
        items.performItemClick(null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(MALL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void loginUserAndCityChangesReloadThePage() {
        host = launchMain();
        MainActivity main = (MainActivity) host.top();
        android.webkit.WebView web = webView(main);
        // Loading about:blank first replaces the last loaded URL, so each later MALL comes from a
        // fresh reload.
        web.loadUrl("about:blank");
        Session.signIn("13900001401");
        host.settle();
        assertEquals(MALL, shadowOf(web).getLastLoadedUrl());
        web.loadUrl("about:blank");
        LoginGate.INSTANCE.saveUserInfo(new UserInfo());
        host.settle();
        assertEquals(MALL, shadowOf(web).getLastLoadedUrl());
        web.loadUrl("about:blank");
        // Picking a city through the same listener the city picker calls must also reload the
        // page, like sign-in, user info and logout around it.
        new CityPickActivityListener().onPick(0, new City("上海", "上海", null, "2"));
        host.settle();
        assertEquals(MALL, shadowOf(web).getLastLoadedUrl());
        web.loadUrl("about:blank");
        LoginGate.INSTANCE.logout();
        host.settle();
        assertEquals(MALL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void recreatedPageLoadsItsUrlAgain() {
        host = launchMain();
        String search = "http://127.0.0.1:18080/pages/search";
        XioRouter.INSTANCE.go(host.top(), search);
        host.settle();
        ViewGroup container = page((FragmentActivity) host.top()).requireView().findViewById(R.id.webview_container);
        View before = container.getChildAt(0);
        // host.recreate() hands back the new WebActivity that replaces the current one.
        WebActivity again = (WebActivity) host.recreate();
        // the old page's web view went back to the pool, detached
        assertNull(before.getParent());
        // The recreated page loads the search URL it was opened with, not the tab's MALL.
        assertEquals(search, shadowOf(webView(again)).getLastLoadedUrl());
    }

    @Test
    public void pageWhoseViewIsRecreatedKeepsItsOwnWebView() throws Exception {
        host = launchMain();
        XioRouter.INSTANCE.go(host.top(), MALL);
        host.settle();
        WebActivity first = (WebActivity) host.top();
        Fragment page = page(first);
        // Detaching and reattaching destroys and rebuilds the fragment's view while keeping the
        // same fragment, and commitNow does it at once.
        first.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        first.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        host.settle();
        assertEquals(MALL, shadowOf(webView(first)).getLastLoadedUrl());
        // the next page takes no web view that the first one still uses
        XioRouter.INSTANCE.go(first, "http://127.0.0.1:18080/pages/search");
        host.settle();
        // Compared through the private mWebViewHelper field, read by reflection: distinct helpers
        // show the second page did not take the first page's.
        Field helper = WebTabFragment.class.getDeclaredField("mWebViewHelper");
        helper.setAccessible(true);
        assertNotSame(helper.get(page), helper.get(page((FragmentActivity) host.top())));
    }
}
