/*
 * Collects a holder name and an account, asks the view model to bind a new withdrawal account or
 * edit the existing one, and hands the saved account back to the calling screen. Text watchers
 * keep two fill flags, and the bind button is enabled only while both fields are non-empty. While
 * a request is loading, the view model's state disables the button. When the view model posts the
 * saved account, the activity returns RESULT_OK with it under NEW_ACCOUNT_EXTRA and finishes.
 */
package cn.briletia.gumpert.main.ui.account.wallet

import android.content.Intent

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.utils.extension.widget.textWatcher
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.WithdrawalAccountInfo
import cn.briletia.gumpert.main.ui.BaseAppActivity

import kotlinx.android.synthetic.main.activity_edit_withdrawal_account.*

/**
 * 编辑提现账号页面
 */
class EditWithdrawalAccountActivity : BaseAppActivity() {

    // 入参
    private var isEdit: Boolean = false

    private val viewModel: EditWithdrawalAccountViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_edit_withdrawal_account

    override fun getPageTitle(): String = "修改提现账号"

    private var nameFilled = false
    private var accountFilled = false

    override fun bindData() {
        // An emission here only follows a successful request, so the caller gets RESULT_OK only
        // for a saved account.
        viewModel.accountInfo.observe(this, Observer<WithdrawalAccountInfo> {
            setResult(RESULT_OK, Intent().putExtra(NEW_ACCOUNT_EXTRA, it))
            finish()
        })
        viewModel.uiState.observe(this, Observer<BaseViewModel.UiState> {
            // 请求进行中时禁止重复提交
            if (it == BaseViewModel.UiState.IS_LOADING) {
                btn_bind.isEnabled = false
            } else {
                // On success or error, the button goes back to following the two fill flags rather
                // than being simply enabled.
                updateBindButtonState()
            }
        })
    }

    override fun initView() {
        // A caller that omits the extra gets bind mode, which also decides later which repository
        // call runs.
        isEdit = intent.getBooleanExtra(IS_EDIT_EXTRA, false)
        if (isEdit) {
            tv_title.text = "修改提现账号"
        } else {
            tv_title.text = "绑定提现账号"
        }

        iv_back.setOnClickListener { finish() }

        et_name.textWatcher {
            afterTextChanged {
                nameFilled = !(it.isNullOrEmpty())
                updateBindButtonState()
            }
        }

        et_account.textWatcher {
            afterTextChanged {
                accountFilled = !(it.isNullOrEmpty())
                updateBindButtonState()
            }
        }

        btn_bind.setOnClickListener {
            // This check matches the button state, so a click cannot submit an empty field.
            if (nameFilled && accountFilled) {
                viewModel.bindAccount(et_name.text.toString(), et_account.text.toString(), isEdit)
            }
        }
    }

    private fun updateBindButtonState() {
        btn_bind.isEnabled = nameFilled && accountFilled
    }

    companion object {
        const val IS_EDIT_EXTRA = "EXTRA_IS_EDIT"

        /**
         * 新提现账号
         */
        const val NEW_ACCOUNT_EXTRA = "EXTRA_NEW_ACCOUNT"
    }
}
