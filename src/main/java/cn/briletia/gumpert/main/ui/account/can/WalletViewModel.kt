package cn.briletia.gumpert.main.ui.account.can

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.account.api.AccountRepository
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.ReceiptRecord
import cn.briletia.gumpert.main.model.beans.WalletInfo
import cn.briletia.gumpert.main.model.beans.WithdrawalRecord
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Backs the wallet screen: one wallet value plus one page each of receipt and withdrawal records,
 * all sharing the refresh state from BaseViewModel.
 */
class WalletViewModel : BaseViewModel() {

    private val mutableWalletInfo = MutableLiveData<WalletInfo>()
    val walletInfo: LiveData<WalletInfo> = mutableWalletInfo

    private val mutableReceiptRecords = MutableLiveData<List<ReceiptRecord>>()
    val receiptRecords: LiveData<List<ReceiptRecord>> = mutableReceiptRecords

    private val mutableWithdrawalRecords = MutableLiveData<List<WithdrawalRecord>>()
    val withdrawalRecords: LiveData<List<WithdrawalRecord>> = mutableWithdrawalRecords

    fun loadWalletInfo() {
        _refreshState.postValue(RefreshState.REFRESHING)
        viewModelScope.launch {
            val result = AccountRepository.getWallet()
            if (result is APIResult.Success) {
                // Unlike the record loaders, success is set before the data is posted, so state
                // observers cannot rely on walletInfo being updated yet. It is set, not posted: a
                // post would be replaced by the record load's pending state and never reach
                // finishRefresh.
                _refreshState.value = RefreshState.REFRESH_SUCCESS
                mutableWalletInfo.postValue(result.data)
            } else {
                // On failure the last wallet value stays in place; only the state changes.
                _refreshState.value = RefreshState.REFRESH_FAILED
            }
        }
    }

    fun loadReceiptRecords(page: Int) {
        _refreshState.postValue(RefreshState.LOADING_MORE)
        viewModelScope.launch {
            val result = AccountRepository.getReceipts(page)
            if (result is APIResult.Success) {
                // Posts only the requested page, replacing the previous list, so any appending
                // across pages must happen in the observer.
                mutableReceiptRecords.postValue(result.data.rclist)
                // The list is posted before the success state, so observers reacting to
                // LOAD_MORE_SUCCESS can already see the new page.
                _refreshState.postValue(RefreshState.LOAD_MORE_SUCCESS)
            } else {
                _refreshState.postValue(RefreshState.LOAD_MORE_FAILED)
            }
        }
    }

    // A newer load (a refresh right after the tab switch) cancels the older one, so one page is not
    // appended twice.
    private var withdrawalJob: Job? = null

    fun loadWithdrawalRecords(page: Int) {
        _refreshState.postValue(RefreshState.LOADING_MORE)
        withdrawalJob?.cancel()
        withdrawalJob = viewModelScope.launch {
            val result = AccountRepository.getWithdrawals(page)
            if (result is APIResult.Success) {
                mutableWithdrawalRecords.postValue(result.data.withdrawals)
                _refreshState.postValue(RefreshState.LOAD_MORE_SUCCESS)
            } else {
                _refreshState.postValue(RefreshState.LOAD_MORE_FAILED)
            }
        }
    }
}
