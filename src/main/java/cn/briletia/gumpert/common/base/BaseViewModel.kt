package cn.briletia.gumpert.common.base

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * ViewModel base with a loading state, a list refresh state and request launching.
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * Posted with postValue from the launch helpers, so it can be set from any thread; observers
     * get the latest value only.
     */
    protected val _uiState: MutableLiveData<UiState> = MutableLiveData()
    val uiState: LiveData<UiState> = _uiState

    protected val _refreshState: MutableLiveData<RefreshState> = MutableLiveData()
    val refreshState: LiveData<RefreshState> = _refreshState

    protected val _errorMessage: MutableLiveData<String> = MutableLiveData()
    val errorMessage: LiveData<String> = _errorMessage

    /**
     * Runs the request in viewModelScope. key names the request in the log. An exception thrown by
     * the request is logged and posted to errorMessage.
     */
    protected fun launchRequest(key: String, request: suspend () -> Unit) {
        launchLogged(key, request) {}
    }

    /**
     * Like launchRequest; an exception also posts UiState.IS_ERROR.
     */
    protected fun launchWithState(key: String, block: suspend () -> Unit) {
        launchLogged(key, block) {
            _uiState.postValue(UiState.IS_ERROR)
        }
    }

    private fun launchLogged(key: String, block: suspend () -> Unit, onError: () -> Unit) {
        viewModelScope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(javaClass.simpleName, "request $key failed", e)
                // A null message falls back to toString, so errorMessage never receives null.
                _errorMessage.postValue(e.message ?: e.toString())
                onError()
            }
        }
    }

    enum class UiState {
        IS_LOADING, IS_SUCCESS, IS_ERROR
    }

    enum class RefreshState {
        REFRESHING, REFRESH_SUCCESS, REFRESH_FAILED, LOADING_MORE, LOAD_MORE_SUCCESS, LOAD_MORE_FAILED, NO_MORE_DATA;

        /**
         * Page 1 is a refresh, any other page a load-more.
         */
        companion object {
            /**
             * Only page 1 is a refresh; page 0 or a negative page counts as load-more.
             */
            fun loading(page: Int): RefreshState = if (page == 1) REFRESHING else LOADING_MORE

            fun success(page: Int): RefreshState = if (page == 1) REFRESH_SUCCESS else LOAD_MORE_SUCCESS

            fun failed(page: Int): RefreshState = if (page == 1) REFRESH_FAILED else LOAD_MORE_FAILED
        }
    }
}
