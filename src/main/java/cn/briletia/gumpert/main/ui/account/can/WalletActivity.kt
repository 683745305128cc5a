/*
 * Shows the user's wallet: a balance header, two paged record lists (receipts and withdrawals) in
 * tabs, and buttons that open a withdrawal screen or a routed target. initView wires the views and
 * listeners, and bindData subscribes to the view model's LiveData and then starts the first
 * pull-to-refresh. Each refresh or load-more reads recordType to decide which list is requested
 * and which adapter's page is passed. Results come back through observers that append to the
 * matching adapter and update the shared empty view, while refreshState closes the refresh or
 * load-more spinner.
 */
package cn.briletia.gumpert.main.ui.account.can

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.WalletRecordType
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.ui.account.can.adapter.WalletRecordAdapter
import cn.briletia.gumpert.main.utils.XioRouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import wallet.listener.WalletRecordClickListener

class WalletActivity : BaseAppActivity() {
    companion object {
        /**
         * Matched in onActivityResult to tell a finished withdrawal apart from other results that
         * go to the base class.
         */
        const val WITHDRAWAL_REQUEST_CODE = 1323
    }

    private val viewModel: WalletViewModel by viewModels()

    /**
     * Each tab owns its own adapter, so the two lists keep separate items and page counters and
     * switching tabs does not mix them.
     */
    val receiptAdapter = WalletRecordAdapter(WalletRecordType.RECEIPT)
    val withdrawalAdapter = WalletRecordAdapter(WalletRecordType.WITHDRAWAL)

    /**
     * Starts as RECEIPT, so the first autoRefresh in bindData requests receipt records, and
     * showReceiptTab returns early until the withdrawal tab has been shown.
     */
    var recordType: WalletRecordType = WalletRecordType.RECEIPT


    override fun getLayoutId(): Int = R.layout.activity_wallet

    override fun getPageTitle(): String = "我的钱包"

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getPageTitle()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.rv_withdrawal).apply {
            layoutManager = LinearLayoutManager(this@WalletActivity)
            adapter = withdrawalAdapter
        }
        findViewById<RecyclerView>(R.id.rv_receipt).apply {
            layoutManager = LinearLayoutManager(this@WalletActivity)
            adapter = receiptAdapter
        }
        receiptAdapter.apply {
            // Only the receipt list gets a click listener, so withdrawal rows do not react to
            // taps.
            setNonNullItemClickListener(WalletRecordClickListener(this@WalletActivity))
        }

        findViewById<FrameLayout>(R.id.tab_receipt).setOnClickListener {
            showReceiptTab()
        }
        findViewById<FrameLayout>(R.id.tab_withdrawal).setOnClickListener {
            showWithdrawalTab()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            setOnRefreshListener {
                // The balance header is reloaded on every refresh, whichever tab is active.
                viewModel.loadWalletInfo()
                // Adapters are cleared before the load so page below reports the page a fresh
                // list starts from; reading it before clearing would request the next page after
                // the old items instead.
                receiptAdapter.clearItems()
                // Both lists are emptied, but only the active tab's records are requested below.
                // The other tab is refilled when it is next shown, provided its page reads 1.
                withdrawalAdapter.clearItems()
                when(recordType){
                    WalletRecordType.WITHDRAWAL -> {
                        viewModel.loadWithdrawalRecords(withdrawalAdapter.page)
                    }
                    WalletRecordType.RECEIPT -> {
                        viewModel.loadReceiptRecords(receiptAdapter.page)
                    }
                }
            }
            // Load-more leaves the items in place and passes the active adapter's current page, so
            // new results are appended after the existing rows.
            setOnLoadMoreListener {
                when(recordType){
                    WalletRecordType.WITHDRAWAL -> {
                        viewModel.loadWithdrawalRecords(withdrawalAdapter.page)
                    }
                    WalletRecordType.RECEIPT -> {
                        viewModel.loadReceiptRecords(receiptAdapter.page)
                    }
                }
            }
        }
        findViewById<TextView>(R.id.btn_withdrawal).setOnClickListener {
            val bundle = Bundle()
            // Passes whatever wallet info is loaded at the moment of the tap to the withdrawal
            // screen.
            bundle.putSerializable(WithdrawalActivity.EXTRA_WALLET_INFO, viewModel.walletInfo.value)
            val intent = Intent(this, WithdrawalActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, WITHDRAWAL_REQUEST_CODE)
        }
        findViewById<LinearLayout>(R.id.immediately_receipt_container).setOnClickListener {
            // Nothing happens if wallet info has not arrived yet or its unconfirmed_target is
            // empty.
            viewModel.walletInfo.value?.takeIf { it.unconfirmed_target.isNotEmpty() }?.let {
                XioRouter.go(this,it.unconfirmed_target)
            }
        }
    }

    private fun showReceiptTab() {
        // Repeat taps on the active tab do nothing, so its indicators are not reset and its
        // records are not loaded again.
        if (recordType == WalletRecordType.RECEIPT) return
        recordType = WalletRecordType.RECEIPT
        findViewById<ImageView>(R.id.iv_indicator_receipt).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_indicator_withdrawal).visibility = View.GONE
        findViewById<TextView>(R.id.tv_tab_withdrawal).isEnabled = false
        findViewById<TextView>(R.id.tv_tab_receipt).isEnabled = true
        // The empty view is shared by both tabs, so it must be recomputed against the newly active
        // adapter.
        updateEmptyView()
        findViewById<RecyclerView>(R.id.rv_receipt).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_withdrawal).visibility = View.GONE
        // Records are requested only while the page is 1, so returning to a tab that already
        // loaded further pages keeps its list without a new request.
        if (receiptAdapter.page == 1) {
            viewModel.loadReceiptRecords(receiptAdapter.page)
        }
    }

    private fun showWithdrawalTab() {
        if (recordType == WalletRecordType.WITHDRAWAL) return
        recordType = WalletRecordType.WITHDRAWAL
        findViewById<ImageView>(R.id.iv_indicator_receipt).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_indicator_withdrawal).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tab_withdrawal).isEnabled = true
        findViewById<TextView>(R.id.tv_tab_receipt).isEnabled = false
        findViewById<RecyclerView>(R.id.rv_receipt).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_withdrawal).visibility = View.VISIBLE
        updateEmptyView()
        if (withdrawalAdapter.page == 1) {
            viewModel.loadWithdrawalRecords(withdrawalAdapter.page)
        }
    }

    /**
     * Shows the single empty view only when the active tab's adapter has zero items. For example,
     * on the withdrawal tab with 0 withdrawal rows and 5 receipt rows, it is visible.
     */
    private fun updateEmptyView() {
        when (recordType) {
            WalletRecordType.WITHDRAWAL -> {
                findViewById<View>(R.id.empty_view).visibility =
                    if (withdrawalAdapter.itemCount == 0) View.VISIBLE else View.GONE
            }
            WalletRecordType.RECEIPT -> {
                findViewById<View>(R.id.empty_view).visibility =
                    if (receiptAdapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        }

    }

    override fun bindData() {
        viewModel.withdrawalRecords.observe(this) {
            // Each emission is appended, not replaced. Duplicates are avoided because refresh
            // clears the adapters before it requests page data again.
            withdrawalAdapter.appendItems(it.toMutableList())
            updateEmptyView()
        }
        viewModel.receiptRecords.observe(this) {
            receiptAdapter.appendItems(it.toMutableList())
            updateEmptyView()
        }
        viewModel.walletInfo.observe(this) {
            findViewById<TextView>(R.id.tv_balance).text = "¥${it.balance}"
            findViewById<TextView>(R.id.tv_immediately_receipt).text = "${it.unconfirmed}"
            findViewById<TextView>(R.id.tv_already_receipt).text = "${it.total_rc_amount}"
            // The withdrawal button is enabled on the first wallet info emission and stays enabled
            // afterwards.
            findViewById<TextView>(R.id.btn_withdrawal).isEnabled = true
            if (it.rule_desc.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_remind).text = it.rule_desc
                findViewById<TextView>(R.id.tv_remind).visibility = View.VISIBLE
            } else findViewById<TextView>(R.id.tv_remind).visibility = View.INVISIBLE
        }

        viewModel.refreshState.observe(this) {
            when (it) {
                BaseViewModel.RefreshState.REFRESH_SUCCESS -> {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                }
                BaseViewModel.RefreshState.REFRESH_FAILED -> {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
                }
                BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                }
                BaseViewModel.RefreshState.LOAD_MORE_FAILED -> {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(false)
                }
                else -> {}
            }
        }
        // Runs after all observers are registered, so the data that the triggered refresh listener
        // loads is not missed.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    /**
     * On a successful withdrawal, switches to the withdrawal tab (this does nothing if it is
     * already active) and refreshes, which reloads the balance and that tab's records. Results
     * other than RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            WITHDRAWAL_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    showWithdrawalTab()
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
