// Stand-in for the CityPicker library's city model (com.zaaach.citypicker), which is not served
// here. Written from the app's pick listeners and CityLocator: a city name with its province,
// pinyin and code.
package com.zaaach.citypicker.model

open class City(
    val name: String?,
    val province: String?,
    val pinyin: String?,
    val code: String?
)
