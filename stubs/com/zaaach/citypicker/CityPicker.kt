// Small working replacement for the CityPicker library (com.zaaach.citypicker), which is not served
// here. Written from app/city/CityLocator.java: CityPicker.from(activity or fragment)
// .enableAnimation(b).setLocatedCity(city).setOnPickListener(listener).show() opens a full-screen
// list of the app's cities (assets/cities.json) with the located city first.
package com.zaaach.citypicker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.LocatedCity

class CityPicker private constructor(private val fragmentManager: FragmentManager) {

    private var enableAnim = false
    private var locatedCity: LocatedCity? = null
    private var onPickListener: OnPickListener? = null

    fun enableAnimation(enable: Boolean): CityPicker {
        enableAnim = enable
        return this
    }

    fun setLocatedCity(city: LocatedCity?): CityPicker {
        locatedCity = city
        return this
    }

    fun setOnPickListener(listener: OnPickListener?): CityPicker {
        onPickListener = listener
        return this
    }

    fun show() {
        // Only one picker at a time.
        (fragmentManager.findFragmentByTag(TAG) as? CityPickerDialogFragment)?.dismissAllowingStateLoss()
        val dialog = CityPickerDialogFragment()
        dialog.enableAnim = enableAnim
        dialog.locatedCity = locatedCity
        dialog.onPickListener = onPickListener
        dialog.show(fragmentManager, TAG)
    }

    companion object {
        private const val TAG = "CityPicker"

        @JvmStatic
        fun from(activity: FragmentActivity): CityPicker = CityPicker(activity.supportFragmentManager)

        @JvmStatic
        fun from(fragment: Fragment): CityPicker = CityPicker(fragment.childFragmentManager)
    }
}
