// Stand-in for the CityPicker library's pick callback, which is not served here. Written from
// app/city/CityPick*Listener.java, which implement it.
package com.zaaach.citypicker.adapter

import com.zaaach.citypicker.model.City

interface OnPickListener {
    /** A city was tapped; [position] is its row in the list. */
    fun onPick(position: Int, data: City)

    /** The located-city row asked for a new location fix. */
    fun onLocate()

    /** The picker was closed without a pick. */
    fun onCancel()
}
