package cn.briletia.gumpert.main.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.city.CityLocator
import app.client.main.data.init.ServiceLocator
import app.config.network.BaseRepository
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAdGroup
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.main.model.beans.TokenInfo
import kotlinx.coroutines.launch

/**
 * Looks up what the clipboard holds for the main page's dialogs: a keyword or link search, or a
 * share token whose pop-up is shown.
 */
class MainPageDialogsViewModel : ViewModel() {

    private val repository = BaseRepository()

    private val mutableSearchResult = MutableLiveData<APIResult<KeyWordSearchResult>>()
    val searchResult: LiveData<APIResult<KeyWordSearchResult>> = mutableSearchResult

    /** Ads for the event dialog; the ad SDK stand-in has none, so nothing is posted here. */
    private val mutableEventAdGroup = MutableLiveData<ObviTroAdGroup>()
    val eventAdGroup: LiveData<ObviTroAdGroup> = mutableEventAdGroup

    private val mutableTokenInfo = MutableLiveData<TokenInfo>()
    val tokenInfo: LiveData<TokenInfo> = mutableTokenInfo

    /**
     * type 1 is a link from a whitelisted domain, 2 a Taobao token, 3 a search text. Errors are
     * posted too, because status 1923 (nothing found) leads to a link search.
     */
    fun queryType(type: Int, content: String) {
        viewModelScope.launch {
            // request wraps the call, so a failure comes back as APIResult.Error instead of being
            // thrown.
            val result = repository.request {
                repository.parse(ServiceLocator.appCommonService.searchKeyWords(type, content))
            }
            // Success and Error are both posted, and observers must tell them apart.
            mutableSearchResult.postValue(result)
        }
    }

    /**
     * A token without a pop-up shows nothing.
     */
    fun queryBriletia(content: String) {
        viewModelScope.launch {
            // City 1 is used when no current city is known.
            val cityId = CityLocator.INSTANCE.getCurrentCity()?.id ?: 1
            val result = repository.request {
                repository.parse(ServiceLocator.appCommonService.getClipboardToken(cityId, content))
            }
            // An error posts nothing here, so no pop-up appears.
            if (result is APIResult.Success) {
                result.data.popup_info?.let { mutableTokenInfo.postValue(it) }
            }
        }
    }
}
