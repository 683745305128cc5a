/*
 * Drives a wallet screen with two record tabs, receipts and withdrawals, each with its own
 * WalletRecordAdapter and RecyclerView. initView wires the lists and listener objects, then
 * bindData attaches observers to WalletViewModel's LiveData and starts a refresh. recordType holds
 * the active tab. Switching tabs swaps indicators, enabled states and list visibility, and asks
 * the view model for records only while that tab's adapter is still on page 1. A RESULT_OK return
 * from the withdrawal request switches to withdrawals and refreshes.
 */
package cn.briletia.gumpert.main.ui.account.wallet

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.core.main.ui.account.wallet.BackClickListener
import app.base.core.main.ui.account.wallet.ImmediateReceiptClickListener
import app.base.core.main.ui.account.wallet.LoadMoreListener
import app.base.core.main.ui.account.wallet.ReceiptItemClickListener
import app.base.core.main.ui.account.wallet.ReceiptRecordsObserver
import app.base.core.main.ui.account.wallet.ReceiptTabClickListener
import app.base.core.main.ui.account.wallet.RefreshListener
import app.base.core.main.ui.account.wallet.RefreshStateObserver
import app.base.core.main.ui.account.wallet.WalletInfoObserver
import app.base.core.main.ui.account.wallet.WithdrawalButtonClickListener
import app.base.core.main.ui.account.wallet.WithdrawalRecordsObserver
import app.base.core.main.ui.account.wallet.WithdrawalTabClickListener
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.WalletRecordType
import cn.briletia.gumpert.main.model.beans.WalletRecordType.RECEIPT
import cn.briletia.gumpert.main.model.beans.WalletRecordType.WITHDRAWAL
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.ui.account.wallet.adapter.WalletRecordAdapter
import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseAppActivity() {
    val viewModel: WalletViewModel by viewModels()
    val receiptAdapter =
        WalletRecordAdapter(WalletRecordType.RECEIPT)
    val withdrawalAdapter =
        WalletRecordAdapter(
            WalletRecordType.WITHDRAWAL
        )

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun getPageTitle(): String {
        return "我的钱包"
    }

    // Starts as RECEIPT, so switchToReceiptTab returns at once until the withdrawals tab has been
    // shown. updateEmptyView also reads it to choose which adapter's count decides the empty view.
    var recordType = RECEIPT

    companion object {
        /**
         * Matched in onActivityResult. Any other request code goes to the superclass.
         */
        const val REQUEST_CODE_WITHDRAWAL = 1323
    }

    fun switchToReceiptTab() {
        // The early return keeps repeated taps on the active tab from reloading or re-toggling
        // views.
        if (recordType == RECEIPT) {
            return
        }
        recordType = RECEIPT
        iv_indicator_receipt.visibility = View.VISIBLE
        iv_indicator_withdrawal.visibility = View.GONE
        tv_tab_withdrawal.isEnabled = false
        tv_tab_receipt.isEnabled = true
        rv_receipt.isVisible = true
        rv_withdrawal.isVisible = false
        // Loads only while the adapter's page is still 1. If receipts have moved to page 3,
        // switching back fetches nothing and keeps the loaded list.
        if (receiptAdapter.page == 1) {
            viewModel.getReceiptRecords(receiptAdapter.page)
        }
    }

    fun switchToWithdrawalTab() {
        if (recordType == WITHDRAWAL) {
            return
        }
        recordType = WITHDRAWAL
        iv_indicator_receipt.visibility = View.GONE
        iv_indicator_withdrawal.visibility = View.VISIBLE
        tv_tab_withdrawal.isEnabled = true
        tv_tab_receipt.isEnabled = false
        rv_receipt.isVisible = false
        rv_withdrawal.isVisible = true
        if (withdrawalAdapter.page == 1) {
            viewModel.getWithdrawalRecords(withdrawalAdapter.page)
        }
    }

    // Both lists share one empty_view, and only the active tab's adapter counts. With receipts
    // active and 0 receipt items, it shows even when withdrawals hold rows.
    fun updateEmptyView() {
        when (recordType) {
            RECEIPT -> {
                empty_view.isVisible = receiptAdapter.itemCount == 0
            }
            WITHDRAWAL -> {
                empty_view.isVisible = withdrawalAdapter.itemCount == 0
            }
        }
    }

    override fun bindData() {
        viewModel.withdrawalRecords.observe(
            this,
            WithdrawalRecordsObserver(this)
        )
        viewModel.receiptRecords.observe(this, ReceiptRecordsObserver(this))
        viewModel.walletInfoLiveData.observe(this, WalletInfoObserver(this))
        viewModel.refreshState.observe(this, RefreshStateObserver(this))
        // Runs only after every observer is registered, so the results it produces reach the
        // screen.
        refresh_layout.autoRefresh()
    }

    override fun initView() {
        tv_title.text = getPageTitle()
        iv_back.setOnClickListener(BackClickListener(this))
        rv_withdrawal.layoutManager = LinearLayoutManager(this)
        rv_withdrawal.adapter = withdrawalAdapter
        rv_receipt.layoutManager = LinearLayoutManager(this)
        rv_receipt.adapter = receiptAdapter
        receiptAdapter.setNonNullItemClickListener(ReceiptItemClickListener(this))
        tab_receipt.setOnClickListener(ReceiptTabClickListener(this))
        tab_withdrawal.setOnClickListener(WithdrawalTabClickListener(this))
        refresh_layout.setOnRefreshListener(RefreshListener(this))
        refresh_layout.setOnLoadMoreListener(LoadMoreListener(this))

        btn_withdrawal.setOnClickListener(WithdrawalButtonClickListener(this))
        immediately_receipt_container.setOnClickListener(
            ImmediateReceiptClickListener(
                this
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_WITHDRAWAL -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Switching first makes WITHDRAWAL the active type before the refresh. If that
                    // tab is already active, the switch returns early and only the refresh runs.
                    // If the switch requests page 1, getWithdrawalRecords cancels that earlier job
                    // when the refresh loads again, so one page is not appended twice.
                    switchToWithdrawalTab()
                    refresh_layout.autoRefresh()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
