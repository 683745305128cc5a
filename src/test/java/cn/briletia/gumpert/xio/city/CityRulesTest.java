/*
 * Walks CityLocator through its rules in one ordered test, since each step starts from the state
 * the shared INSTANCE was left in by the step before. A shadow geocoder puts every location in
 * 上海市. With that geocoder, the test grants location permission and sets a GPS fix, then checks the
 * located city, the current city and the saved name, and reloads. It then checks the picker's
 * located-city row, and finally denies permission and feeds a pick the city list does not know.
 */
package cn.briletia.gumpert.xio.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import androidx.fragment.app.FragmentActivity;
import app.city.CityLocator;
import app.city.CityPickActivityListener;
import app.client.core.common.utils.storage.prefs.PrefsUtils;
import cn.briletia.gumpert.main.ui.account.setting.SettingsActivity;
import cn.briletia.gumpert.xio.AppHost;
import com.zaaach.citypicker.model.City;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Issue 16: CityLocator's rules for the saved, located and picked city. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityRulesTest.ShanghaiGeocoder.class)
public class CityRulesTest {

    /** The device's geocoder: every place is in 上海市. */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for this class's config; it returns one address
         * whatever the coordinates or maxResults are.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            // The locality ends in 市, yet the test expects 上海 to be saved and shown, so it
            // exercises how the locator maps a locality onto its city list.
            address.setLocality("上海市");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void savedLocatedAndPickedCity() {
        Application app = RuntimeEnvironment.getApplication();
        CityLocator locator = CityLocator.INSTANCE;
        // the app's start found no saved city and no location permission
        assertEquals(1, locator.getCurrentCity().getId());
        assertNull(locator.getLastLocation());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // Permission and a last known GPS fix are both in place before refreshLocation, so the
        // refresh has a location to geocode.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        locator.refreshLocation();
        assertEquals(2, locator.getCurrentCity().getId());
        assertEquals(2, CityLocator.locatedCity.getId());
        assertEquals("上海", PrefsUtils.getString(app, CityLocator.PREF_CURRENT_CITY_KEY, ""));
        // Loading the current city again from the saved preference must give the same id 2 that
        // the refresh set.
        locator.loadCurrentCity();
        assertEquals(2, locator.getCurrentCity().getId());

        // the picker offers the located city first
        AppHost host = new AppHost();
        locator.showCityPicker((FragmentActivity) host.start(new Intent(app, SettingsActivity.class)));
        host.settle();
        List<Dialog> dialogs = AppHost.shownDialogs();
        // The picker's third shown text is expected to be the located-city row built from the
        // refresh above.
        assertEquals("定位城市：上海", AppHost.visibleTexts(dialogs.get(dialogs.size() - 1).getWindow().getDecorView()).get(2));

        // without permission the location is cleared and the city kept
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locator.refreshLocation();
        assertNull(locator.getLastLocation());
        assertEquals(2, locator.getCurrentCity().getId());

        // a name the city list does not know changes nothing
        new CityPickActivityListener().onPick(0, new City("纽约", "纽约州", null, "99"));
        assertEquals(2, locator.getCurrentCity().getId());
        // The saved name is kept as well as the in-memory id.
        assertEquals("上海", PrefsUtils.getString(app, CityLocator.PREF_CURRENT_CITY_KEY, ""));
    }
}
