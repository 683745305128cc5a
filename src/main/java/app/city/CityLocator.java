/*
 * Keeps the app's current city and last device location in static fields, filling them from the
 * system LocationManager and Geocoder and from a city name saved in preferences. refreshLocation
 * and updateLocation read a cached location fix, reverse-geocode it to a locality, look that up
 * through CityUtils and store the match as both currentCity and locatedCity, saving its name; only
 * refreshLocation also posts a LocationChangedEvent. The showCityPicker overloads offer
 * locatedCity as the located entry and pass picks to the pick listeners, which write currentCity
 * back through setCurrentCity.
 */
package app.city;

import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.briletia.gumpert.common.base.BaseApplication;
import cn.briletia.gumpert.common.model.WeicheCity;
import cn.briletia.gumpert.locaiton.event.LocationChangedEvent;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.model.LocatedCity;

import app.client.core.common.utils.AppLogger;
import app.client.core.common.utils.city.CityUtils;
import app.client.core.common.utils.storage.prefs.PrefsUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CityLocator {
    @NotNull
    public static final CityLocator INSTANCE = new CityLocator();
    /**
     * Preference key for the current city's name, shared with the pick listeners so a picked city
     * and a geocoded city overwrite the same entry.
     */
    @NotNull
    public static final String PREF_CURRENT_CITY_KEY = "prefs_current_city";
    /**
     * City the app treats as selected; set by reverseGeocode, loadCurrentCity or a picker choice,
     * and read through getCurrentCity.
     */
    @Nullable
    public static WeicheCity currentCity;
    @Nullable
    public static Location lastLocation;
    /**
     * City found from the device location only; picker choices never change it, so the picker can
     * still show where the device is.
     */
    @Nullable
    public static WeicheCity locatedCity;

    /**
     * Changes only the in-memory value; callers that want it to survive a restart must also write
     * PREF_CURRENT_CITY_KEY.
     */
    public static final void setCurrentCity(WeicheCity weicheCity) {
        currentCity = weicheCity;
    }

    @Nullable
    public final Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Returns null when neither fine nor coarse location permission is granted, or when reading
     * the named providers throws. Only cached fixes are read; no new location update is requested.
     */
    private final Location queryLastLocation() {
        Location location;
        if (ContextCompat.checkSelfPermission(BaseApplication.Companion.getCONTEXT(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(BaseApplication.Companion.getCONTEXT(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) BaseApplication.Companion.getCONTEXT().getSystemService("location");
            Intrinsics.checkNotNull(locationManager);
            List<String> allProviders = locationManager.getAllProviders();
            Intrinsics.checkNotNullExpressionValue(allProviders, "locationManager!!.allProviders");
            // Most accurate fix over all providers, used when none of the named providers has one
            Location bestLocation = null;
            for (String provider : allProviders) {
                Location providerLocation = locationManager.getLastKnownLocation(provider);
                // A smaller accuracy value is a tighter radius, so a 20 m fix replaces a 100 m
                // one.
                if (providerLocation != null && (bestLocation == null || providerLocation.getAccuracy() < bestLocation.getAccuracy())) {
                    bestLocation = providerLocation;
                }
            }
            try {
                Location passiveLocation = locationManager.getLastKnownLocation("passive");
                Location gpsLocation = locationManager.getLastKnownLocation("gps");
                Location networkLocation = locationManager.getLastKnownLocation("network");
                // Prefer passive, then GPS, then network
                if (passiveLocation != null) {
                    location = passiveLocation;
                } else if (gpsLocation != null) {
                    location = gpsLocation;
                } else if (networkLocation != null) {
                    location = networkLocation;
                } else {
                    // Reached only when the passive, GPS and network providers all have no cached
                    // fix.
                    location = bestLocation;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            location = null;
        }
        return location;
    }

    /**
     * Stores the new fix even when it is null, then reverse-geocodes it; the event is posted only
     * for a non-null fix, so subscribers never receive a null location.
     */
    public final void refreshLocation() {
        lastLocation = queryLastLocation();
        reverseGeocode(lastLocation);
        if (lastLocation != null) {
            LiveEventBus.get(LocationChangedEvent.class).post(new LocationChangedEvent(lastLocation));
        }
    }

    /**
     * Falls back to the stored name "北京" when nothing has been saved; if findCity finds no match,
     * currentCity becomes null.
     */
    public final void loadCurrentCity() {
        currentCity = CityUtils.INSTANCE.findCity(PrefsUtils.getString(BaseApplication.Companion.getCONTEXT(), PREF_CURRENT_CITY_KEY, "北京"));
    }

    /**
     * Same as refreshLocation but posts no LocationChangedEvent.
     */
    public final void updateLocation() {
        lastLocation = queryLastLocation();
        reverseGeocode(lastLocation);
    }

    /**
     * The located entry is added only when a fix exists; if locatedCity is still null, the entry
     * has a null name and province and its id is the string "null".
     */
    public final void showCityPicker(@NotNull FragmentActivity fragmentActivity) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "activity");
        CityPicker cityPicker = CityPicker.from(fragmentActivity).enableAnimation(true).setOnPickListener(new CityPickActivityListener());
        if (lastLocation != null) {
            cityPicker.setLocatedCity(new LocatedCity(locatedCity == null ? null : locatedCity.getCity(), locatedCity == null ? null : locatedCity.getProvince(), String.valueOf(locatedCity == null ? null : Integer.valueOf(locatedCity.getId()))));
        }
        cityPicker.show();
    }

    /**
     * Same as the activity overload, but picks go to CityPickFragmentListener.
     */
    public final void showCityPicker(@NotNull Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        CityPicker cityPicker = CityPicker.from(fragment).enableAnimation(true).setOnPickListener(new CityPickFragmentListener());
        if (lastLocation != null) {
            cityPicker.setLocatedCity(new LocatedCity(locatedCity == null ? null : locatedCity.getCity(), locatedCity == null ? null : locatedCity.getProvince(), String.valueOf(locatedCity == null ? null : Integer.valueOf(locatedCity.getId()))));
        }
        cityPicker.show();
    }

    /**
     * Returns a new WeicheCity built from the stored one, so callers don't get the static instance
     * itself; null when no city is set.
     */
    @Nullable
    public final WeicheCity getCurrentCity() {
        WeicheCity weicheCity = currentCity;
        if (weicheCity == null) {
            return null;
        }
        return new WeicheCity(weicheCity);
    }

    /**
     * A null location or a Geocoder failure returns without touching currentCity, locatedCity or
     * preferences. It asks for at most one address and uses that address's locality.
     */
    private final List<Address> reverseGeocode(Location location) {
        List<Address> list = null;
        if (location != null) {
            try {
                list = new Geocoder(BaseApplication.Companion.getCONTEXT(), Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.INSTANCE.error(e.toString());
                return list;
            }
        }
        try {
            // Only a non-empty result changes the stored cities, so an empty geocoder answer keeps
            // the previous city.
            if (list != null && !list.isEmpty()) {
                currentCity = CityUtils.INSTANCE.findCity(!list.isEmpty() ? list.get(0).getLocality() : "北京");
                locatedCity = CityUtils.INSTANCE.findCity(!list.isEmpty() ? list.get(0).getLocality() : "北京");
                Application application = BaseApplication.Companion.getCONTEXT();
                WeicheCity weicheCity = currentCity;
                // Saves the matched city's name; when findCity found no match, null is written
                // under the key.
                PrefsUtils.putString(application, PREF_CURRENT_CITY_KEY, weicheCity != null ? weicheCity.getCity() : null);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.INSTANCE.error(e.toString());
            return list;
        }
    }
}
