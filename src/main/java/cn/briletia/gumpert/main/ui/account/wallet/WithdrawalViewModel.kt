/*
 * Sends a withdrawal through AccountRepository on viewModelScope and posts the APIResult to
 * liveResult, which WithdrawalActivity observes.
 */
package cn.briletia.gumpert.main.ui.account.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import app.account.api.AccountRepository
import kotlinx.coroutines.launch

class WithdrawalViewModel : BaseViewModel() {
    private val resultLiveData = MutableLiveData<APIResult<Any>>()
    val liveResult: LiveData<APIResult<Any>> = resultLiveData

    fun requestWithdrawal(amount: Float, accountId: Int) {
        viewModelScope.launch {
            // The channel is fixed to "zfb"; postValue hands the result to observers on the main
            // thread.
            val result = AccountRepository.withdraw(amount, "zfb", accountId)
            resultLiveData.postValue(result)
        }
    }
}
