/*
 * Fetches showcase goods page by page through AccountApi and hands each page to a LiveData kept
 * per showcase type and supplier name, so one instance can serve several showcase pages. Each
 * success replaces that LiveData's value with just the fetched page's goods, leaving accumulation
 * to observers. The shared refresh state reports success or failure for the requested page number.
 */
package cn.briletia.gumpert.main.ui.home

import android.util.ArrayMap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.shared.base.main.remote.api.AccountApi

import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.RecommendGood

import app.shared.base.util.cache.CacheKeys

class HomeShowcaseViewModel : BaseViewModel() {

    /**
     * Entries are added on demand and never removed, so they last as long as the view model.
     */
    private val goodsLiveDataMap = ArrayMap<String, MutableLiveData<ArrayList<RecommendGood>>>()

    // One LiveData per showcase type and supplier
    private fun getOrCreateGoodsLiveData(type: Int,supplier_name: String) =
        run {
            // The type and supplier name are joined with a hyphen before CacheKeys.key. Given the
            // same key, getOrPut returns the stored LiveData instead of creating a new one.
            val key = CacheKeys.key("$type-$supplier_name")
            goodsLiveDataMap.getOrPut(key) { MutableLiveData() }
        }

    fun getGoodsLiveData(type: Int,supplier_name: String): LiveData<ArrayList<RecommendGood>> =
        getOrCreateGoodsLiveData(type, supplier_name)

    fun loadGoodsByPage(type: Int, supplier_name: String, page: Int) {
        launchRequest(
            key = "getGoodsByPage$type",
            request = {
                when (val result = AccountApi.getShowcaseGoods(type, supplier_name, page)) {
                    is APIResult.Success  -> {
                        // Goes through getOrCreate, so a result that arrives before any observer
                        // asked still lands in the LiveData a later observer will receive.
                        getOrCreateGoodsLiveData(type, supplier_name)
                            .postValue(result.data.goods)
                        _refreshState.postValue(RefreshState.success(page))
                    }
                    else -> {
                        _refreshState.postValue(RefreshState.failed(page))
                    }
                }
            }
        )
    }
}
