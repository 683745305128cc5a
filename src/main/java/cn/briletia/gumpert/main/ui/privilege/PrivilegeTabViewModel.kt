/*
 * Holds the privilege page configuration for the UI and loads it through PrivilegeConfigApi on the
 * view model's coroutine scope. Construction triggers a cache read that fills config without
 * touching the refresh state. Later calls with the default argument post REFRESHING, then success
 * or failure, through _refreshState from BaseViewModel.
 */
package cn.briletia.gumpert.main.ui.privilege

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.kit.main.model.api.PrivilegeConfigApi
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.PrivilegePageConfig
import kotlinx.coroutines.launch

class PrivilegeTabViewModel : BaseViewModel() {
    /**
     * Posted only on success, so an error keeps the previously loaded config in place.
     */
    private val mutableConfig = MutableLiveData<PrivilegePageConfig?>()
    val config: LiveData<PrivilegePageConfig?> = mutableConfig

    init {
        getPrivilegeTabConfig(true)
    }

    fun getPrivilegeTabConfig(readCache: Boolean = false): Unit {
        // Cache reads stay silent, so the initial load shows no refresh indicator.
        if (!readCache) {
            _refreshState.postValue(RefreshState.REFRESHING)
        }

        viewModelScope.launch {
            val result = PrivilegeConfigApi.fetchPrivilegeConfig(readCache)
            when (result) {
                is APIResult.Success -> {
                    mutableConfig.postValue(result.data)
                    if (!readCache) {
                        _refreshState.postValue(RefreshState.REFRESH_SUCCESS)
                    }
                }
                is APIResult.Error -> {
                    if (!readCache) {
                        _refreshState.postValue(RefreshState.REFRESH_FAILED)
                    }
                }
            }
        }
    }
}
