package cn.briletia.gumpert.xio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendServer;
import app.client.core.common.utils.storage.prefs.PrefsUtils;
import app.init.BuildInfo;
import cn.briletia.gumpert.main.ui.guide.GuideActivity;
import cn.briletia.gumpert.main.ui.splash.SplashActivity;

/**
 * The host's part of running the app under Robolectric: the backend stand-in on 127.0.0.1, the
 * launcher activity from the manifest, the main looper with background replies, and the
 * activities the app itself starts or finishes (results handed back to the starter).
 */
public final class AppHost {
    /**
     * Must match the port in the app's backend URLs, which the tests compare in full.
     */
    public static final int PORT = 18080;

    /**
     * One activity the host runs. Its starter receives the result and is resumed when it finishes.
     * A requestCode of -1 means no result is wanted.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen starter;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen starter, Intent intent, int requestCode) {
            this.controller = controller;
            this.starter = starter;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> screens = new ArrayList<>();
    /** Intents the app sent that no activity of its own answers (web links, other apps). */
    public final List<Intent> outside = new ArrayList<>();

    public static BackendServer backend() {
        return BackendServer.start(PORT);
    }

    /** Starts the backend and the launcher activity, then lets the app run until it settles. */
    public static AppHost launch() {
        backend();
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest rather than naming a class, so launch follows whichever
        // activity is declared as launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        AppHost host = new AppHost();
        host.start(main);
        return host;
    }

    /** A returning user (privacy reminder accepted, this version's guide seen) starts the app. */
    public static AppHost launchReturning() {
        Application app = RuntimeEnvironment.getApplication();
        // Written before launch, so the first screen already reads them.
        PrefsUtils.put(app, SplashActivity.PREF_PRIVATE_REMIND_SHOWED, true);
        PrefsUtils.put(app, GuideActivity.PREF_KEY_GUIDE_VERSION, BuildInfo.VERSION_CODE);
        return launch();
    }

    /** Lets time pass (delayed refreshes, animations) in three one-second steps, settling after each. */
    public void step() {
        // idleFor moves the looper clock, so delayed posts run. Settling after each second lets
        // starts made by one step be followed before the next.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    /** Starts one screen the way the system would for this intent, then settles. */
    public Activity start(Intent intent) {
        // -1: nothing waits for a result from a screen started this way.
        open(intent, null, -1);
        settle();
        return top();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Screen starter, int requestCode) {
        Class<? extends Activity> cls;
        try {
            // The intent must name its component. followStarts resolves implicit intents before
            // they reach here.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // a screen the app starts joins its starter's task (Robolectric makes every activity a task root)
        shadowOf(controller.get()).setIsTaskRoot(starter == null);
        if (starter != null) {
            // Paused before setup, so the starter's onPause comes before the new screen's
            // onCreate, as on a device.
            starter.controller.pause();
        }
        screens.add(new Screen(controller, starter, intent, requestCode));
        controller.setup();
    }

    /** Runs the main looper and the background work until nothing has happened for a while. */
    public void settle() {
        // At most 8 s of wall time. It returns earlier once 600 ms pass with nothing to do.
        settle(8000);
    }

    public void settle(long maxMillis) {
        // Wall clock, not the looper's: background threads reply in real time, so quiet is
        // measured in real time.
        long deadline = System.currentTimeMillis() + maxMillis;
        long lastBusy = System.currentTimeMillis();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < deadline) {
            // Read before idle(), which empties the queue and would hide that work was done.
            boolean busy = !main.isIdle();
            main.idle();
            busy |= followStarts();
            busy |= closeFinished();
            // A background reply that comes more than 600 ms after the last activity is left for
            // the next settle.
            if (busy) {
                lastBusy = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastBusy > 600) {
                return;
            }
            try {
                // Gives background threads time to post their replies to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops settling.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private boolean followStarts() {
        boolean any = false;
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.IntentForResult next;
        // Drains every queued start, including starts made by screens opened earlier in this same
        // loop.
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            any = true;
            Intent intent = next.intent;
            // Implicit intents are resolved only within this package. Anything else goes to
            // outside and is not started.
            if (intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                    outside.add(intent);
                    continue;
                }
                intent.setClassName(app, info.activityInfo.name);
            }
            // current() is the top screen still running. It becomes the starter and later receives
            // the result.
            if (!deliverToOpen(intent)) {
                open(intent, current(), next.requestCode);
            }
        }
        return any;
    }

    /**
     * SINGLE_TOP (with CLEAR_TOP: anywhere in the stack) to a screen already open: the screens
     * above it finish and it gets the intent in onNewIntent, as on a device.
     */
    private boolean deliverToOpen(Intent intent) {
        // Without SINGLE_TOP every start opens a new screen, even for a class already open.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            return false;
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).controller.get();
            // Finishing screens are skipped: they are closing and cannot take the intent.
            if (activity.isFinishing()) {
                continue;
            }
            if (activity.getClass().getName().equals(intent.getComponent().getClassName())) {
                for (int j = i + 1; j < screens.size(); j++) {
                    // finish() only marks them. closeFinished destroys them on a later pass.
                    screens.get(j).controller.get().finish();
                }
                screens.get(i).controller.newIntent(intent);
                return true;
            }
            // Without CLEAR_TOP only the topmost running screen is checked.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
                return false;
            }
        }
        return false;
    }

    private boolean closeFinished() {
        boolean any = false;
        // Walks from the top, so removing by index does not shift screens still to be checked.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            any = true;
            screens.remove(i);
            ShadowActivity shadow = shadowOf(activity);
            screen.controller.pause().stop().destroy();
            // A starter that closed in the same pass gets neither a result nor a resume.
            if (screen.starter != null && screens.contains(screen.starter)) {
                // Only starts for a result carry a code of 0 or more. Plain starts come with -1.
                if (screen.requestCode >= 0) {
                    shadowOf(screen.starter.controller.get())
                            .receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                // Resumed only if it is now on top. A screen still open above it keeps it paused.
                if (current() == screen.starter) {
                    screen.starter.controller.resume();
                }
            }
        }
        return any;
    }

    private Screen current() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Finishing screens no longer count as the top, even before closeFinished removes
            // them.
            if (!screens.get(i).controller.get().isFinishing()) {
                return screens.get(i);
            }
        }
        return null;
    }

    /** The activity on top, or null when the app has closed every screen. */
    public Activity top() {
        Screen screen = current();
        return screen == null ? null : screen.controller.get();
    }

    /** Presses back on the top activity, as the system would. */
    public void back() {
        // Needs an open screen: top() is null once every screen has closed.
        top().onBackPressed();
        settle();
    }

    /** The user leaves the app (home key) and comes back to the screen on top, then settles. */
    public void leaveAndReturn() {
        // Only the top screen stops and restarts. Screens beneath it stay as they were.
        ActivityController<? extends Activity> controller = current().controller;
        controller.pause().stop();
        // Settled while stopped, so work the app does on leaving runs before it returns.
        settle();
        controller.restart().resume();
        settle();
    }

    /** The system recreates the top activity (a configuration change), which restores its saved state. */
    public Activity recreate() {
        // controller.get() gives the new activity afterwards, so the Screen entry stays valid.
        current().controller.recreate();
        settle();
        return top();
    }

    public void closeAll() {
        // Top first, so each screen is destroyed before the one beneath it. No results are
        // delivered here.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = screens.get(i).controller;
            controller.pause().stop().destroy();
        }
        screens.clear();
    }

    /** Draws the top activity's window, and the dialogs shown over it, into a PNG file. */
    public File screenshot(File out) throws IOException {
        View decor = top().getWindow().getDecorView();
        // At least 1x1, since createBitmap rejects a zero width or height, e.g. before the first
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : shownDialogs()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            int[] at = new int[2];
            // Dialogs have their own windows. Their on-screen position places them over the
            // activity's drawing.
            dialogDecor.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            // The quality argument does not matter for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /** The dialogs showing now, oldest first. */
    /** The activity's fragment of the given type (a tab page, a web page). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first match in the manager's order. Fragments held by child managers are not
        // searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }

    public static List<Dialog> shownDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        // The shadow's list keeps every dialog shown in this test. isShowing drops the dismissed
        // ones.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Stops at a hidden view, so nothing under it is collected.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts that are only whitespace are skipped. Others are trimmed, e.g. " Go " gives
            // "Go".
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
