// Part of the small working replacement for the CityPicker library, which is not served here: the
// full-screen list that CityPicker.show() opens. A tap on a city calls onPick and closes the list;
// closing it any other way calls onCancel.
package com.zaaach.citypicker

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.main.R
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.LocatedCity
import org.json.JSONArray
import org.json.JSONException

class CityPickerDialogFragment : DialogFragment() {

    internal var enableAnim = false
    internal var locatedCity: LocatedCity? = null
    internal var onPickListener: OnPickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
        // After a re-creation the caller's listener is gone, so the picker closes instead of
        // offering picks nobody receives.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)

        val bar = LinearLayout(context)
        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        val title = rowText(context, getString(R.string.city_picker_title))
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val close = rowText(context, getString(R.string.city_picker_close))
        close.setOnClickListener {
            onPickListener?.onCancel()
            dismissAllowingStateLoss()
        }
        bar.addView(close)
        root.addView(bar)

        val cities = ArrayList<City>()
        // Rows here are the located city and then the app's own assets list. The library instead
        // reads its bundled city database and adds hot cities, a search box and a side letter
        // index, none of which this stub shows.
        locatedCity?.takeIf { !it.name.isNullOrEmpty() }?.let { cities.add(it) }
        cities.addAll(readCities(context))

        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        list.adapter = CityAdapter(cities)
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            if (enableAnim) {
                window.setWindowAnimations(android.R.style.Animation_InputMethod)
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onPickListener?.onCancel()
    }

    private fun onCityClick(position: Int, city: City) {
        onPickListener?.onPick(position, city)
        dismissAllowingStateLoss()
    }

    private fun rowText(context: Context, text: String): TextView {
        val view = TextView(context)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        view.setPadding(padding, padding, padding, padding)
        view.setTextColor(Color.BLACK)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        view.text = text
        return view
    }

    private inner class CityAdapter(private val cities: List<City>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = rowText(parent.context, "")
            view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val city = cities[position]
            val text = holder.itemView as TextView
            // The located city is a plain row here: a tap picks it like any other, and onLocate is
            // never called. The library's located row can also show locating or failed states and
            // ask for a new fix through onLocate.
            text.text = if (city is LocatedCity) {
                getString(R.string.city_picker_located, city.name)
            } else {
                city.name
            }
            text.setOnClickListener {
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onCityClick(pos, cities[pos])
                }
            }
        }

        override fun getItemCount(): Int = cities.size
    }

    companion object {
        /** The app's city list: a JSON array of {id, city, province}. */
        private const val CITIES_ASSET = "cities.json"

        private fun readCities(context: Context): List<City> {
            val result = ArrayList<City>()
            val text = try {
                context.assets.open(CITIES_ASSET).bufferedReader().use { it.readText() }
            } catch (e: java.io.IOException) {
                return result
            }
            try {
                val array = JSONArray(text)
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    result.add(
                        City(
                            item.optString("city"),
                            item.optString("province"),
                            null,
                            item.opt("id")?.toString()
                        )
                    )
                }
            } catch (e: JSONException) {
                // A damaged list offers what was read before the damage.
            }
            return result
        }
    }
}
