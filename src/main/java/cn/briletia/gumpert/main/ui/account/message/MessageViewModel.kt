/*
 * Fetches message pages from AccountRepository and publishes them to the screen. Page 1 replaces
 * the list held in messageList and records the view time in preferences, while later pages are
 * added to that list. Every call also reports its progress and outcome through the base class's
 * _uiState and _refreshState, whose observers close the refresh or load-more gesture.
 */
package cn.briletia.gumpert.main.ui.account.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.core.modules.common.tools.extensions.addAll
import app.client.core.common.utils.storage.prefs.PrefsUtils
import app.account.api.AccountRepository

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.Message

import kotlinx.coroutines.launch

class MessageViewModel : BaseViewModel() {

    /**
     * Starts as an empty list, so observers get a list before any load finishes.
     */
    private val messagesLiveData = MutableLiveData<ArrayList<Message>>(arrayListOf())
    val messageList: LiveData<ArrayList<Message>> = messagesLiveData

    companion object {
        /**
         * Preference key under which the time of the last page-1 load is stored.
         */
        const val lastViewTimeKey = "PREF_LAST_MESSAGE_VIEW_TIME"
    }

    fun loadMessages(page: Int) {
        _uiState.postValue(UiState.IS_LOADING)
        _refreshState.postValue(RefreshState.loading(page))
        // viewModelScope runs on the main thread, which is why the later assignments to
        // _refreshState.value can be made directly.
        viewModelScope.launch {
            val result = AccountRepository.getMessageGroups(page)
            if (result is APIResult.Success) {
                val messages = result.data.messages
                // An empty page marks the end; for example, page 4 with no messages still updates
                // the list and reports success first.
                val noMoreData = messages.size == 0
                if (page == 1) {
                    messagesLiveData.postValue(messages)
                    // Remember when the first page was last loaded, in seconds
                    PrefsUtils.put(
                        BaseApplication.instance, lastViewTimeKey,
                        System.currentTimeMillis() / 1000
                    )
                } else {
                    messagesLiveData.addAll(messages)
                }
                _refreshState.value = RefreshState.success(page)
                if (noMoreData) {
                    // Set after the success state so the load finishes first. Both are set, not
                    // posted, so the observer sees each of them.
                    _refreshState.value = RefreshState.NO_MORE_DATA
                }
            } else {
                // Any result other than APIResult.Success counts as a failure, and the list keeps
                // its current content.
                _uiState.postValue(UiState.IS_ERROR)
                _refreshState.postValue(RefreshState.failed(page))
            }
        }
    }
}
