/*
 * Loads the mine page's configuration and its pages of recommended goods through AccountApi inside
 * viewModelScope, and publishes each result through read-only LiveData that the page observes.
 * Both loaders also post to the refresh state inherited from BaseViewModel. Only the configuration
 * call posts to the UI state.
 */
package cn.briletia.gumpert.main.ui.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.shared.base.main.remote.api.AccountApi
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.MinePageConfig
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.common.util.toast.showToast
import kotlinx.coroutines.launch

class MineViewModel : BaseViewModel() {


    /**
     * Kept private so only this view model can post; the screen reads it through
     * pageConfigLiveData.
     */
    private val pageConfig = MutableLiveData<MinePageConfig>()
    val pageConfigLiveData: LiveData<MinePageConfig> = pageConfig

    private val recommendGoods = MutableLiveData<ArrayList<RecommendGood>>()

    val recommendGoodsLiveData: LiveData<ArrayList<RecommendGood>> = recommendGoods


    fun refreshPageConfig() {
        // Posted before the coroutine starts, so the page shows refreshing before the request
        // returns.
        _refreshState.postValue(RefreshState.REFRESHING)
        viewModelScope.launch {
            when (val result = AccountApi.getPageConfig()) {
                is APIResult.Success -> {
                    pageConfig.postValue(result.data)
                    _uiState.postValue(UiState.IS_SUCCESS)
                    _refreshState.postValue(RefreshState.REFRESH_SUCCESS)
                }

                is APIResult.Error -> {
                    _uiState.postValue(UiState.IS_ERROR)
                    _refreshState.postValue(RefreshState.REFRESH_SUCCESS)
                    // An exception with an empty message falls back to a fixed text, so the toast
                    // is never blank.
                    val message = if (result.exception.msg.isNotEmpty()) result.exception.msg else "请求失败"
                    showToast(BaseApplication.getApplication(), message)
                }

            }
        }
    }

    fun loadRecommendGoods(page: Int) {
        viewModelScope.launch {
            viewModelScope.launch {
                when (val result = AccountApi.getRecommendGoods(page)) {
                    is APIResult.Success -> {
                        val pageData = result.data
                        // Each call replaces the value with just this page's goods, so an observer
                        // building a longer list must append them itself.
                        recommendGoods.postValue(pageData.goods)
                        _refreshState.postValue(RefreshState.success(page))
                        // With postValue, if both posts land before the main thread delivers, an
                        // observer sees only the last one. For example, an empty page 3 posts
                        // success(3) and then NO_MORE_DATA, and the observer may get only
                        // NO_MORE_DATA.
                        if (pageData.goods.isEmpty()) {
                            _refreshState.postValue(RefreshState.NO_MORE_DATA)
                        }
                    }

                    is APIResult.Error -> {
                        _refreshState.postValue(RefreshState.failed(page))
                    }
                }
            }

        }
    }
}
