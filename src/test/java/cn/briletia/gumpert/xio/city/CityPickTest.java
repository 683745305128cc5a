/*
 * Checks, under Robolectric, that a returning user's city pick swaps the privilege tab's content.
 * The test opens the second tab and waits for the starting city's offer. It then opens the city
 * picker and taps 上海 in the newest dialog. Finally it waits for Shanghai's offers and checks that
 * the old offer is gone, that the current city id is 2 and that the saved name is 上海.
 */
package cn.briletia.gumpert.xio.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.city.CityLocator;
import app.client.core.common.utils.storage.prefs.PrefsUtils;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.ui.main.MainActivity;
import cn.briletia.gumpert.main.ui.privilege.PrivilegeTabFragment;
import cn.briletia.gumpert.xio.AppHost;
import cn.briletia.gumpert.xio.start.StartFlowTest;
import com.google.android.material.tabs.TabLayout;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 16: a city picked in the city picker refreshes the privilege tab with that city's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CityPickTest {

    /**
     * Depth-first search for the first TextView whose text equals the string exactly, returning
     * null if none does; unlike AppHost.visibleTexts it also finds views that are not shown.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The fragment's view is read again on each call, so the wait conditions below see the tab's
     * latest content.
     */
    private static List<String> privilegeTexts(MainActivity main) {
        return AppHost.visibleTexts(AppHost.fragment(main, PrivilegeTabFragment.class).getView());
    }

    @Test
    public void pickedCityRefreshesThePrivilegeTab() {
        AppHost host = AppHost.launchReturning();
        MainActivity main = (MainActivity) host.top();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        StartFlowTest.settleUntil(host, () -> privilegeTexts(main).contains("故宫文创8折"));
        // The tab's texts are the failure message, so a load that never arrived shows what was on
        // screen instead.
        assertTrue(privilegeTexts(main).toString(), privilegeTexts(main).contains("故宫文创8折"));

        CityLocator.INSTANCE.showCityPicker(main);
        host.settle();
        List<Dialog> dialogs = AppHost.shownDialogs();
        // The picker is taken to be the last shown dialog; if no view reads 上海 exactly, find
        // returns null and the click throws.
        find(dialogs.get(dialogs.size() - 1).getWindow().getDecorView(), "上海").performClick();
        StartFlowTest.settleUntil(host, () -> privilegeTexts(main).contains("外滩观光隧道6折"));
        List<String> texts = privilegeTexts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("外滩观光隧道6折", "生煎包买一送一")));
        assertFalse(texts.contains("故宫文创8折"));
        // Both the in-memory current city and the saved name must have moved to the picked city.
        assertEquals(2, CityLocator.INSTANCE.getCurrentCity().getId());
        assertEquals("上海", PrefsUtils.getString(RuntimeEnvironment.getApplication(), CityLocator.PREF_CURRENT_CITY_KEY, ""));
    }
}
