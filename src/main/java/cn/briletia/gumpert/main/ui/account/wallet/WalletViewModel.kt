package cn.briletia.gumpert.main.ui.account.wallet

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

class WalletViewModel : BaseViewModel() {
    private val walletInfoData = MutableLiveData<WalletInfo>()
    val walletInfoLiveData: LiveData<WalletInfo> get() = walletInfoData

    private val receiptRecordsData = MutableLiveData<List<ReceiptRecord>>()
    val receiptRecords: LiveData<List<ReceiptRecord>>
        get() = receiptRecordsData

    private val withdrawalRecordsData = MutableLiveData<List<WithdrawalRecord>>()
    val withdrawalRecords: LiveData<List<WithdrawalRecord>>
        get() = withdrawalRecordsData

    fun getWalletInfo() {
        // Posted before the coroutine starts, so observers see REFRESHING ahead of any success or
        // failure state.
        _refreshState.postValue(RefreshState.REFRESHING)
        viewModelScope.launch {
            when (val result = AccountRepository.getWallet()) {
                is APIResult.Success -> {
                    // The refresh state is set before the wallet info, unlike the record loads,
                    // where the list is posted before the state. Set, not posted, so the record
                    // load's pending state cannot replace it before it reaches finishRefresh.
                    _refreshState.value = RefreshState.REFRESH_SUCCESS
                    walletInfoData.postValue(result.data)
                }
                else -> {
                    _refreshState.value = RefreshState.REFRESH_FAILED
                }
            }
        }
    }

    /**
     * Each call posts only the records of the requested page, never an accumulated list; merging
     * pages falls to the observer.
     */
    fun getReceiptRecords(page: Int) {
        _refreshState.postValue(RefreshState.LOADING_MORE)
        viewModelScope.launch {
            when (val result = AccountRepository.getReceipts(page)) {
                is APIResult.Success -> {
                    // The list is posted before LOAD_MORE_SUCCESS, so it is queued first when the
                    // state change is handled.
                    receiptRecordsData.postValue(result.data.rclist)
                    _refreshState.postValue(RefreshState.LOAD_MORE_SUCCESS)
                }
                else -> {
                    _refreshState.postValue(RefreshState.LOAD_MORE_FAILED)
                }
            }
        }
    }

    /**
     * Mirrors getReceiptRecords but uses the withdrawals field; both post LOADING_MORE to the same
     * shared refresh state.
     */
    // A newer load (a refresh right after the tab switch) cancels the older one, so one page is not
    // appended twice.
    private var withdrawalJob: Job? = null

    fun getWithdrawalRecords(page: Int) {
        _refreshState.postValue(RefreshState.LOADING_MORE)
        withdrawalJob?.cancel()
        withdrawalJob = viewModelScope.launch {
            when (val result = AccountRepository.getWithdrawals(page)) {
                is APIResult.Success -> {
                    withdrawalRecordsData.postValue(result.data.withdrawals)
                    _refreshState.postValue(RefreshState.LOAD_MORE_SUCCESS)
                }
                else -> {
                    _refreshState.postValue(RefreshState.LOAD_MORE_FAILED)
                }
            }
        }
    }
}
