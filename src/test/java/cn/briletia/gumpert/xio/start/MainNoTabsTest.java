package cn.briletia.gumpert.xio.start;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import app.client.core.common.utils.storage.prefs.PrefsUtils;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.ui.main.MainActivity;
import cn.briletia.gumpert.main.ui.splash.SplashActivity;
import cn.briletia.gumpert.xio.AppHost;
import com.google.android.material.tabs.TabLayout;
import java.io.UncheckedIOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stub.backend.BackendServer;

/**
 * Issue 8: the main screen without tabs. The named package has no classes: it only gives this test
 * a sandbox of its own, a fresh process in which the app holds no config yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = "cn.briletia.gumpert.xio.start.fresh")
public class MainNoTabsTest {

    @Test
    public void noTabsShowTheErrorViewAndRetryBringsThem() {
        // own stays null when another backend already holds the port. Only a server this test
        // started is stopped in the finally block.
        BackendServer own = null;
        try {
            own = BackendServer.start(AppHost.PORT);
        } catch (UncheckedIOException portTaken) {
            // the backend of another sandbox (or test JVM) answers on the port
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The reminder flag is set as if the privacy reminder had been answered, so only the
            // main screen's own behaviour is under test.
            PrefsUtils.put(app, SplashActivity.PREF_PRIVATE_REMIND_SHOWED, true);
            // opened as XioRouter opens it, before any config was loaded
            AppHost host = new AppHost();
            MainActivity main = (MainActivity) host.start(new Intent(app, MainActivity.class));
            TabLayout tabs = main.findViewById(R.id.tab_layout);
            assertEquals(View.VISIBLE, main.findViewById(R.id.error_container).getVisibility());
            // No config has been loaded yet, so the error view shows and no tabs exist.
            assertEquals(0, tabs.getTabCount());

            main.findViewById(R.id.tv_retry).performClick();
            // The retry's reply can take more than one quiet spell of the looper, so this settles
            // until tabs appear.
            StartFlowTest.settleUntil(host, () -> tabs.getTabCount() > 0);
            assertEquals(View.GONE, main.findViewById(R.id.error_container).getVisibility());
            // The four tabs come from the config fetched on retry.
            assertEquals(4, tabs.getTabCount());
        } finally {
            if (own != null) {
                own.stop();
            }
        }
    }
}
