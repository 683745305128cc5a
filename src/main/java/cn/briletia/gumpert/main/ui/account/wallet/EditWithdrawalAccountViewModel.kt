/*
 * Sends the add or update withdrawal-account request on viewModelScope and reports progress
 * through the inherited _uiState: first loading, then success or error. On success, the account in
 * result.data.rc_account is posted to accountInfo, which the activity observes in order to return
 * its result.
 */
package cn.briletia.gumpert.main.ui.account.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.WithdrawalAccountInfo
import app.account.api.AccountRepository

import kotlinx.coroutines.launch

/**
 * 修改提现账号ViewModel
 */
class EditWithdrawalAccountViewModel : BaseViewModel() {

    private val mutableAccountInfo = MutableLiveData<WithdrawalAccountInfo>()
    val accountInfo: LiveData<WithdrawalAccountInfo> = mutableAccountInfo

    fun bindAccount(name: String, account: String, isEdit: Boolean) {
        // Loading is posted before the coroutine starts, so the activity disables the bind button
        // for the whole request.
        _uiState.postValue(UiState.IS_LOADING)
        viewModelScope.launch {
            // False calls addWithdrawalAccount, true calls updateWithdrawalAccount; both take the same name and
            // account.
            val result = if (!isEdit) {
                AccountRepository.addWithdrawalAccount(name, account)
            } else {
                AccountRepository.updateWithdrawalAccount(name, account)
            }
            if (result is APIResult.Success) {
                mutableAccountInfo.postValue(result.data.rc_account)
                _uiState.postValue(UiState.IS_SUCCESS)
            } else {
                // Every non-Success result ends up here, and its details are not kept.
                _uiState.postValue(UiState.IS_ERROR)
            }
        }
    }
}
