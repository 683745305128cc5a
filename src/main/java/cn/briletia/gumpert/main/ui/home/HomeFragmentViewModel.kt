/*
 * Loads the home page info through AccountApi and exposes it as read-only LiveData, with each
 * outcome posted to the inherited refresh state. Construction starts a first load that may read
 * the cache. Later calls skip the cache and first mark the state as refreshing.
 */
package cn.briletia.gumpert.main.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.shared.base.main.remote.api.AccountApi

import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.HomePageInfo

class HomeFragmentViewModel : BaseViewModel() {

    private val mutableHomePageInfo: MutableLiveData<HomePageInfo> = MutableLiveData()
    val homePageInfo: LiveData<HomePageInfo> = mutableHomePageInfo

    init {
        refreshHomePageInfo(true)
    }

    fun refreshHomePageInfo(readCache: Boolean = false) {
        // Only a non-cache load posts REFRESHING, so the constructor's cached load goes straight
        // to success or failure.
        if (!readCache) {
            _refreshState.postValue(RefreshState.REFRESHING)
        }
        launchRequest(
            key = "requestHomePageInfo",
            request = {
                val result = AccountApi.getHomePageInfo(readCache = readCache)
                if (result is APIResult.Success) {
                    // postValue hands the value to the main thread, so posting from the request
                    // block is fine.
                    mutableHomePageInfo.postValue(result.data)
                    _refreshState.postValue(RefreshState.REFRESH_SUCCESS)
                } else {
                    _refreshState.postValue(RefreshState.REFRESH_FAILED)
                }
            }
        )
    }
}
