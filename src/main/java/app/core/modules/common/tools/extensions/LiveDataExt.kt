package app.core.modules.common.tools.extensions

import androidx.lifecycle.MutableLiveData

/**
 * Appends the items to the current list and posts the result as a new list.
 */
fun <T> MutableLiveData<ArrayList<T>>.addAll(items: Collection<T>) {
    // The current list is copied, or an empty one is started when none is set, so the held list is
    // never changed in place.
    val merged = ArrayList<T>(value ?: arrayListOf())
    merged.addAll(items)
    postValue(merged)
}
