package app.client.core.common.utils.city

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.model.WeicheCity
import com.google.gson.Gson

/**
 * City lookup over the bundled city list (assets/cities.json: id, city, province).
 */
object CityUtils {

    private const val CITY_FILE = "cities.json"

    /**
     * The file is read once, on the first lookup. A missing or malformed file makes that lookup
     * throw.
     */
    private val cities: List<WeicheCity> by lazy {
        BaseApplication.CONTEXT.assets.open(CITY_FILE).bufferedReader().use {
            Gson().fromJson(it, Array<WeicheCity>::class.java).toList()
        }
    }

    /**
     * Maps a city name (a picker name such as "北京" or a geocoder locality such as "北京市") to
     * its city, or null when the list has no such city.
     */
    @JvmStatic
    fun findCity(name: String?): WeicheCity? {
        // Only one trailing 市 is dropped, so "北京市" and "北京" give the same key. Null, empty and
        // blank names become an empty key.
        val key = name?.trim()?.removeSuffix("市")
        if (key.isNullOrEmpty()) {
            return null
        }
        // The match is exact on the city field; if names repeat, the first entry in the file wins.
        return cities.firstOrNull { it.city == key }
    }
}
