/*
 * Shows the wallet balance and the bound withdrawal account passed in by the caller, checks a
 * typed amount and asks WithdrawalViewModel to withdraw it. The WalletInfo extra is read once in
 * initView and held in walletInfo, which withdraw, refreshAlipayAccount and onActivityResult all
 * read. onActivityResult also swaps in the account returned by EditWithdrawalAccountActivity.
 * Results arrive through liveResult, observed in bindData, and close the page with RESULT_OK,
 * while back closes it with RESULT_CANCELED.
 */
package cn.briletia.gumpert.main.ui.account.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import cn.briletia.gumpert.common.util.toast.ToastUtils
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.WalletInfo
import cn.briletia.gumpert.main.model.beans.WithdrawalAccountInfo
import cn.briletia.gumpert.main.ui.BaseAppActivity
import app.shared.kit.main.widget.filter.DecimalInputFilter

class WithdrawalActivity : BaseAppActivity() {
    companion object {
        const val EXTRA_WALLET_INFO_KEY = "EXTRA_WALLET_INFO"
        /**
         * Shared by both the bind and edit routes, so onActivityResult handles either the same
         * way.
         */
        const val REQUEST_CODE_EDIT_ACCOUNT = 1235
    }

    override fun getLayoutId() = R.layout.activity_withdrawal
    override fun getPageTitle() = "提现页"

    override fun bindData() {
        // Each posted result ends the page with RESULT_OK, whatever the APIResult holds.
        viewModel.liveResult.observe(this, Observer {
            setResult(Activity.RESULT_OK)
            finish()
        })
        viewModel.errorMessage.observe(this, Observer { message ->
            ToastUtils.showToast(this, message)
        })
    }

    private var walletInfo: WalletInfo? = null

    private val viewModel: WithdrawalViewModel by viewModels()

    override fun initView() {
        // A missing extra, or one of another type, closes the page at once; later code uses
        // walletInfo!! and relies on this check having passed.
        val info = intent.getSerializableExtra(EXTRA_WALLET_INFO_KEY)
        if (info !is WalletInfo) {
            finish()
            return
        }
        walletInfo = info

        this.findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        this.findViewById<TextView>(R.id.tv_title).text = "提现"
        this.findViewById<TextView>(R.id.tv_balance).text = "¥${walletInfo?.balance}"

        val amountInput = findViewById<EditText>(R.id.et_withdrawal_amount)
        amountInput.filters = arrayOf(DecimalInputFilter())

        refreshAlipayAccount()

        // Fill in the whole balance as the amount
        this.findViewById<TextView>(R.id.tv_withdrawal_all).setOnClickListener {
            findViewById<EditText>(R.id.et_withdrawal_amount).setText(walletInfo?.balance?.toString())
        }

        this.findViewById<TextView>(R.id.tv_edit_alipay_account).setOnClickListener {
            startEditAccountActivity(true)
        }

        this.findViewById<TextView>(R.id.tv_request_withdrawal).setOnClickListener {
            withdraw()
        }

        this.findViewById<TextView>(R.id.tv_bind_alipay).setOnClickListener {
            startEditAccountActivity(false)
        }
    }

    private fun withdraw() {
        val amount = findViewById<EditText>(R.id.et_withdrawal_amount)
            .text.toString()
        // An amount of zero counts as none.
        if (amount.isEmpty() || amount.toFloat() == 0f) {
            // Both an empty field and a zero such as "0.00", which parses to 0f, end here with the
            // enter-amount prompt.
            ToastUtils.showToast(this, "请输入提现金额")
            return
        }
        val amountNumber = amount.toFloat()
        // The amount filter decides which strings reach this point; the check caps the amount at
        // the balance.
        if (amountNumber > walletInfo!!.balance) {
            // With a balance of 50, an entry of 60 stops here, while 50 itself passes.
            ToastUtils.showToast(this, "超过最大可提现金额")
            return
        }

        val account = walletInfo?.rc_account
        // With no bound account the user is sent to the editor in edit mode; on return the
        // withdrawal is not retried, so the button must be pressed again.
        if (account == null) {
            ToastUtils.showToast(this, "请先绑定提现账户")
            startEditAccountActivity(true)
            return
        }

        // Only the parsed amount and the account id are sent; the outcome comes back through
        // liveResult.
        viewModel.requestWithdrawal(amountNumber, account.id)
    }

    /**
     * Switches between the account details grid and the bind prompt depending on whether
     * walletInfo holds an account; it runs at start and again after the editor returns one.
     */
    private fun refreshAlipayAccount() {
        val account = walletInfo?.rc_account
        if (account != null) {
            findViewById<GridLayout>(R.id.alipay_account_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_bind_alipay).visibility = View.GONE
            findViewById<TextView>(R.id.tv_alipay_account).text = account.account_number
            findViewById<TextView>(R.id.tv_name).text = account.real_name
        } else {
            findViewById<GridLayout>(R.id.alipay_account_container).visibility = View.GONE
            findViewById<TextView>(R.id.tv_bind_alipay).visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            REQUEST_CODE_EDIT_ACCOUNT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled editor, or one that returns no account, leaves the current
                    // account and its view unchanged.
                    val newAccount = data?.getSerializableExtra(EditWithdrawalAccountActivity.NEW_ACCOUNT_EXTRA)
                    if (newAccount != null) {
                        // Updates only this page's copy of the wallet; the cast assumes the editor
                        // puts a WithdrawalAccountInfo under that key.
                        walletInfo!!.rc_account = newAccount as WithdrawalAccountInfo
                        refreshAlipayAccount()
                    }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun startEditAccountActivity(isEdit: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean(EditWithdrawalAccountActivity.IS_EDIT_EXTRA, isEdit)
        val intent = Intent(this, EditWithdrawalAccountActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, REQUEST_CODE_EDIT_ACCOUNT)
    }

    /**
     * Sets RESULT_CANCELED before super finishes the page, so the caller can tell a back exit,
     * including the iv_back button, from a completed withdrawal.
     */
    override fun onBackPressed() {
        //设置返回数据
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed()
    }
}
