// Stand-in for the CityPicker library's located-city model, which is not served here: the city
// the device is in, offered first in the picker.
package com.zaaach.citypicker.model

class LocatedCity(name: String?, province: String?, code: String?) :
    City(name, province, null, code)
