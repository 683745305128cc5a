package cn.briletia.gumpert.xio;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the default test run): starts the app as the system
 * would and shows where its own code takes a new user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        // launch, not launchReturning: empty prefs give the path a new user takes.
        AppHost host = AppHost.launch();
        // The screenshot.path system property picks the file. The default is screen.png in the
        // working directory.
        File shot = host.screenshot(new File(System.getProperty("screenshot.path", "screen.png")).getAbsoluteFile());
        System.out.println("[start] screenshot: " + shot);
        System.out.println("[start] top activity: " + host.top().getClass().getName());
        // Dialogs are printed one by one, since the activity's decor view does not hold dialog
        // windows.
        for (android.app.Dialog dialog : AppHost.shownDialogs()) {
            System.out.println("[start] dialog: " + AppHost.visibleTexts(dialog.getWindow().getDecorView()));
        }
        System.out.println("[start] texts: " + AppHost.visibleTexts(host.top().getWindow().getDecorView()));
    }
}
