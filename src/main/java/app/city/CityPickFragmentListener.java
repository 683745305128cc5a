/*
 * Handles a city chosen in the fragment-hosted city picker, with the same steps as the activity
 * listener: match the name through CityUtils, then save it, set CityLocator's current city and
 * post a SelectedCityChangedEvent.
 */
package app.city;

import cn.briletia.gumpert.common.base.BaseApplication;
import cn.briletia.gumpert.common.model.WeicheCity;
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;

import app.client.core.common.utils.city.CityUtils;
import app.client.core.common.utils.storage.prefs.PrefsUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CityPickFragmentListener implements OnPickListener {
    @Override
    public void onPick(int position, @NotNull City city) {
        Intrinsics.checkNotNullParameter(city, "city");
        WeicheCity pickedCity = CityUtils.INSTANCE.findCity(city.getName());
        // An unmatched name leaves both preferences and the current city unchanged.
        if (pickedCity != null) {
            PrefsUtils.putString(BaseApplication.Companion.getCONTEXT(), CityLocator.PREF_CURRENT_CITY_KEY, pickedCity.getCity());
            // Set before posting so subscribers read the new city from CityLocator.
            CityLocator.setCurrentCity(pickedCity);
            LiveEventBus.get(SelectedCityChangedEvent.class).post(new SelectedCityChangedEvent(pickedCity));
        }
    }

    @Override
    public void onLocate() {
    }

    @Override
    public void onCancel() {
    }
}
