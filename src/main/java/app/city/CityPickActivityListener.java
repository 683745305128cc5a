/*
 * Handles a city chosen in the activity-hosted city picker: the chosen name is matched through
 * CityUtils and, when a match exists, saved to preferences, set as CityLocator's current city and
 * broadcast as a SelectedCityChangedEvent.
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

public final class CityPickActivityListener implements OnPickListener {
    @Override
    public void onPick(int position, @NotNull City city) {
        Intrinsics.checkNotNullParameter(city, "city");
        WeicheCity pickedCity = CityUtils.INSTANCE.findCity(city.getName());
        // Names that CityUtils can't match are ignored, so the stored city stays unchanged.
        if (pickedCity != null) {
            PrefsUtils.putString(BaseApplication.Companion.getCONTEXT(), CityLocator.PREF_CURRENT_CITY_KEY, pickedCity.getCity());
            // The city is stored before the event is posted, so subscribers that call
            // getCurrentCity already see the new choice.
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
