/*
 * Runs a withdrawal screen that takes a WalletInfo from the launching intent, shows the balance
 * and the bound Alipay and WeChat payout accounts, checks the amount the user enters and sends the
 * request through WithdrawalViewModel. The account in walletInfo is replaced from three places:
 * the config response, the account editor's result and, after a WeChat login, a config reload.
 * Each replacement is followed by bindAccountInfoToViews, which redraws both account sections and
 * may reset paymentType. paymentType is shared between the radio-button handlers, the account
 * default and submitWithdrawal, which sends whatever value was set last.
 */
package cn.briletia.gumpert.main.ui.account.can

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.WalletInfo
import cn.briletia.gumpert.main.model.beans.WithdrawalAccountInfo
import cn.briletia.gumpert.main.model.beans.WithdrawalConfig
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.ui.account.can.adapter.WithdrawalOptionsAdapter
import cn.briletia.gumpert.main.ui.account.wallet.EditWithdrawalAccountActivity
import cn.briletia.gumpert.main.ui.account.wallet.dialog.WithdrawalRequestedDialog

import app.client.core.common.utils.view.hide
import app.client.core.common.utils.view.show
import cn.briletia.gumpert.common.util.toast.showToast
import app.shared.kit.main.widget.filter.DecimalInputFilter
import wallet.listener.WithdrawalOptionClickListener

class WithdrawalActivity : BaseAppActivity() {

    companion object {
        /**
         * Request code for EditWithdrawalAccountActivity; onActivityResult matches it to pick up
         * the edited account and passes any other code to the superclass.
         */
        const val REQUEST_CODE_EDIT_ACCOUNT = 1235
        const val EXTRA_WALLET_INFO = "EXTRA_WALLET_INFO"
    }

    /**
     * Wallet snapshot from the intent; its rc_account is overwritten in place by onActivityResult
     * and applyConfig rather than copied.
     */
    private var walletInfo: WalletInfo? = null
    private val viewModel: WithdrawalViewModel by viewModels()
    /**
     * Holds "zfb" or "wx" once a radio button is clicked or the account's default_way matches, and
     * stays empty until then; submitWithdrawal sends it unchanged.
     */
    private var paymentType: String = ""
    private val optionsAdapter = WithdrawalOptionsAdapter()

    /**
     * Each LiveData feeds one handler: a withdrawal result opens the success dialog, a config
     * replaces the account and the amount options, a WeChat bind reloads the config, and the UI
     * state shows or hides the progress dialog.
     */
    override fun bindData() {
        with(viewModel) {
            withdrawalResult.observe(this@WithdrawalActivity) { onWithdrawalResult(it) }
            withdrawalConfig.observe(this@WithdrawalActivity) { onConfigLoaded(it) }
            weixinBindResult.observe(this@WithdrawalActivity) { onWeixinBound(it) }
            uiState.observe(this@WithdrawalActivity) { onUiStateChanged(it) }
        }
    }

    override fun initView() {
        val someWalletInfo = intent.getSerializableExtra(EXTRA_WALLET_INFO)
        // The !is check rejects both a missing extra (null) and an object of another type, so the
        // screen closes before any view is set up.
        if (someWalletInfo !is WalletInfo) {
            finish()
            return
        }
        walletInfo = someWalletInfo

        with(findViewById<ImageView>(R.id.iv_back)) { setOnClickListener { onBackClick(it) } }
        with(findViewById<RecyclerView>(R.id.rv_withdrawal_options)) {
            layoutManager = GridLayoutManager(this@WithdrawalActivity, 2)
            adapter = optionsAdapter
        }
        // The response arrives through the withdrawalConfig observer, which replaces the account
        // drawn a few lines below by bindAccountInfoToViews.
        viewModel.getWithdrawalConfig()

        with(findViewById<TextView>(R.id.tv_title)) { text = "提现" }
        // The balance is prefixed with a yen sign, so a balance of 12.5 shows as ¥12.5.
        with(findViewById<TextView>(R.id.tv_balance)) { text = "\u00a5${walletInfo?.balance}" }
        with(findViewById<EditText>(R.id.et_withdrawal_amount)) { filters = arrayOf<InputFilter>(DecimalInputFilter()) }
        with(findViewById<EditText>(R.id.et_withdrawal_amount)) { hint = walletInfo?.txt }
        bindAccountInfoToViews()


        with(findViewById<TextView>(R.id.tv_withdrawal_all)) { setOnClickListener { onWithdrawAllClick(it) } }
        with(findViewById<TextView>(R.id.tv_bind_alipay)) { setOnClickListener { onAlipayBindClick(it) } }
        with(findViewById<TextView>(R.id.tv_alipay_account)) { setOnClickListener { onAlipayAccountClick(it) } }
        with(findViewById<TextView>(R.id.tv_bind_wxPay)) { setOnClickListener { onWxBindClick(it) } }
        with(findViewById<TextView>(R.id.tv_wxPay_account)) { setOnClickListener { onWxAccountClick(it) } }
        with(findViewById<RadioButton>(R.id.rb_alipay_checked)) { setOnClickListener { onAlipayCheckedClick(it) } }
        with(findViewById<RadioButton>(R.id.rb_wxPay_checked)) { setOnClickListener { onWxCheckedClick(it) } }
        with(findViewById<TextView>(R.id.tv_request_withdrawal)) { setOnClickListener { onRequestWithdrawalClick(it) } }
        with(findViewById<TextView>(R.id.tv_bind_alipay)) { setOnClickListener { onEditAlipayClick(it) } }

        // Amount-option taps go to WithdrawalOptionClickListener, not to this activity.
        optionsAdapter.setNonNullItemClickListener(WithdrawalOptionClickListener())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_EDIT_ACCOUNT) {
            // A cancelled edit, or a result without NEW_ACCOUNT_EXTRA, leaves the current account
            // and views unchanged.
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.getSerializableExtra(EditWithdrawalAccountActivity.NEW_ACCOUNT_EXTRA)
                if (result != null) {
                    walletInfo!!.rc_account = result as WithdrawalAccountInfo
                    bindAccountInfoToViews()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Sets RESULT_CANCELED explicitly before the default back handling finishes the activity.
        this.setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal
    }

    override fun getPageTitle(): String {
        return "提现页"
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onWithdrawAllClick(view: View) {
        val balance = walletInfo?.balance
        // Copies the balance into the amount field as text, so a balance of 12.5 becomes "12.5"
        // and then goes through the same checks in submitWithdrawal.
        findViewById<EditText>(R.id.et_withdrawal_amount).setText("${balance}")
    }

    private fun onAlipayBindClick(view: View) {
        // false asks the editor to bind a new account; onAlipayAccountClick passes true to edit
        // the existing one.
        launchEditAccount(false)
    }

    private fun onAlipayAccountClick(view: View) {
        launchEditAccount(true)
    }

    private fun onWxBindClick(view: View) {
        // Both WeChat handlers start the same login; a successful bind comes back through
        // weixinBindResult, which reloads the config.
        viewModel.startWeiXinLogin(this)
    }

    private fun onWxAccountClick(view: View) {
        viewModel.startWeiXinLogin(this)
    }

    private fun onAlipayCheckedClick(view: View) {
        paymentType = "zfb"
    }

    private fun onWxCheckedClick(view: View) {
        paymentType = "wx"
    }

    private fun onRequestWithdrawalClick(view: View) {
        submitWithdrawal()
    }

    private fun onEditAlipayClick(view: View) {
        launchEditAccount(false)
    }

    /**
     * The checks run in order: empty input, above the balance, below the minimum, no bound
     * account. With a balance of 100 and a limit of 10, "150" stops at the balance check, "5"
     * stops at the minimum check, and "50" with an account reaches requestWithdrawal.
     */
    private fun submitWithdrawal() {
        val withdrawAmountStr = findViewById<EditText>(R.id.et_withdrawal_amount).text.toString()
        if (withdrawAmountStr.isEmpty()) {
            showToast(this, "请输入提现金额")
            return
        }
        val withdrawAmount = withdrawAmountStr.toFloat()
        if (withdrawAmount > walletInfo!!.balance) {
            showToast(this, "超过最大可提现金额")
            return
        }
        if (withdrawAmount < walletInfo!!.limit) {
            showToast(this, "最小提现金额${walletInfo!!.limit}元")
            return
        }
        if (walletInfo!!.rc_account == null) {
            showToast(this, "请先绑定提现账户")
            // Without a bound account the editor opens in edit mode after the toast, and nothing
            // is submitted.
            launchEditAccount(true)
            return
        }

        // Sends the amount parsed again from the same text, the last chosen paymentType and the
        // bound account's id.
        viewModel.requestWithdrawal(withdrawAmountStr.toFloat(), paymentType, walletInfo!!.rc_account!!.id)
    }

    private fun bindAccountInfoToViews() {
        val rcAccount = walletInfo?.rc_account

        // A section is shown only when its flag equals exactly 1; any other value, or no account
        // at all, hides it.
        if (rcAccount != null && rcAccount.zfb_open == 1) {
            findViewById<LinearLayout>(R.id.ll_ali_pay).show()
        } else {
            findViewById<LinearLayout>(R.id.ll_ali_pay).hide()
        }
        if (rcAccount != null && rcAccount.wx_open == 1) {
            findViewById<LinearLayout>(R.id.ll_wx_pay).show()
        } else {
            findViewById<LinearLayout>(R.id.ll_wx_pay).hide()
        }

        // When rcAccount is null the safe call gives null, isNullOrEmpty returns true, and the
        // unbound Alipay state is shown.
        if (!rcAccount?.account_number.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_bind_alipay).visibility = View.GONE
            findViewById<TextView>(R.id.tv_alipay_account).show()
            findViewById<RadioButton>(R.id.rb_alipay_checked).show()
            findViewById<TextView>(R.id.tv_alipay_account).text = "支付宝账号：${rcAccount?.account_number}"
        } else {
            findViewById<TextView>(R.id.tv_bind_alipay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_alipay_account).hide()
            findViewById<RadioButton>(R.id.rb_alipay_checked).hide()

        }

        // The WeChat row is treated as bound only when bind_wechat is 1, independent of whether
        // wx_account_number is present.
        if (rcAccount != null && rcAccount.bind_wechat == 1) {
            findViewById<TextView>(R.id.tv_bind_wxPay).visibility = View.GONE
            findViewById<TextView>(R.id.tv_wxPay_account).show()
            findViewById<RadioButton>(R.id.rb_wxPay_checked).show()
            findViewById<TextView>(R.id.tv_wxPay_account).text = "微信账号：${rcAccount?.wx_account_number}"
        } else {
            findViewById<TextView>(R.id.tv_bind_wxPay).show()
            findViewById<RadioButton>(R.id.rb_wxPay_checked).hide()
            findViewById<TextView>(R.id.tv_wxPay_account).hide()
        }

        // Only "zfb" or "wx" preselect a radio button and set paymentType; any other value,
        // including null, leaves both the buttons and paymentType as they were.
        when (rcAccount?.default_way) {
            "zfb" -> {
                paymentType = "zfb"
                findViewById<RadioButton>(R.id.rb_alipay_checked).isChecked = true
                findViewById<RadioButton>(R.id.rb_wxPay_checked).isChecked = false
            }
            "wx" -> {
                paymentType = "wx"
                findViewById<RadioButton>(R.id.rb_alipay_checked).isChecked = false
                findViewById<RadioButton>(R.id.rb_wxPay_checked).isChecked = true
            }
        }
    }

    private fun launchEditAccount(isEdit: Boolean) {
        val bundle = Bundle().apply { putBoolean(EditWithdrawalAccountActivity.IS_EDIT_EXTRA, isEdit) }
        val intent = Intent(this, EditWithdrawalAccountActivity::class.java)
        intent.putExtras(bundle)
        // The result comes back to onActivityResult under REQUEST_CODE_EDIT_ACCOUNT.
        startActivityForResult(intent, REQUEST_CODE_EDIT_ACCOUNT)
    }

    private fun onWithdrawalResult(result: APIResult<*>) {
        when (result) {
            is APIResult.Success -> {
                showToast(this, "提现请求提交成功")
                // RESULT_OK is set before the dialog is shown, and the activity closes only when
                // the dialog is dismissed.
                setResult(Activity.RESULT_OK)
                WithdrawalRequestedDialog {
                    onDialogDismissed(it)
                }.show(supportFragmentManager, "withdrawal_dialog")
            }
            is APIResult.Error -> {
                // Shows the server message when it is non-empty, and otherwise a generic failure
                // text.
                with(result) { showToast(this@WithdrawalActivity, if (exception.msg.isNotEmpty()) exception.msg else "请求失败") }
            }
        }
    }

    private fun onDialogDismissed(dialog: DialogInterface) {
        finish()
    }

    private fun onConfigLoaded(config: WithdrawalConfig) {
        applyConfig(config)
    }

    private fun onWeixinBound(result: String) {
        viewModel.getWithdrawalConfig()
    }

    private fun onUiStateChanged(state: BaseViewModel.UiState?) {
        // A null state and any state not listed here are ignored, so the progress dialog stays as
        // it is.
        when (state) {
            BaseViewModel.UiState.IS_LOADING -> showProgressDialog()
            BaseViewModel.UiState.IS_SUCCESS -> dismissProgressDialog()
            BaseViewModel.UiState.IS_ERROR -> dismissProgressDialog()
            else -> {}
        }
    }

    private fun applyConfig(config: WithdrawalConfig) {
        // The config's account replaces the wallet's account even when it is null, which hides
        // both payout sections and shows both bind prompts.
        walletInfo!!.rc_account = config.rc_account
        bindAccountInfoToViews()
        // The amount options are replaced only after the account views are redrawn.
        optionsAdapter.replaceItems(config.withdrawal_amount_option)
    }
}
