/*
 * Drives a withdrawal screen: it loads the withdrawal configuration, submits withdrawal requests,
 * and binds a WeChat account through WeChat's auth flow. startWeiXinLogin registers this view
 * model on LiveEventBus as a forever observer of WeiXinLoginEvent, then sends a SendAuth request
 * tagged with a state string. Each event arriving in onChanged goes to onWeiXinLoginResult, which
 * calls bindWeiXin only when the result is OK and the state matches. bindWeiXin exchanges the code
 * for user info. Results reach the screen through the LiveData fields and the inherited _uiState,
 * and onCleared removes the bus observer.
 */
package cn.briletia.gumpert.main.ui.account.can

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.WithdrawalConfig
import cn.briletia.gumpert.umeng.WeiXinLoginEvent

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import cn.briletia.gumpert.common.util.toast.ToastUtils

import app.startup.LoginGate
import app.account.api.AccountRepository

import cn.briletia.gumpert.main.model.beans.UserInfoResponse

import kotlinx.coroutines.launch

class WithdrawalViewModel : BaseViewModel(), Observer<WeiXinLoginEvent> {

    /**
     * Holds the repository's result of the last withdraw call, success or error, for the screen to
     * inspect.
     */
    private val _withdrawalResult = MutableLiveData<APIResult<Any>>()
    val withdrawalResult: LiveData<APIResult<Any>> = _withdrawalResult
    /**
     * Set to "1" after a WeChat code is exchanged successfully; failures never post here.
     */
    val weixinBindResult: MutableLiveData<String> = MutableLiveData()

    private val _withdrawalConfig = MutableLiveData<WithdrawalConfig>()
    val withdrawalConfig: LiveData<WithdrawalConfig> = _withdrawalConfig

    /**
     * Stamp of the latest auth request, compared with the state echoed back in each login event;
     * empty until startWeiXinLogin runs.
     */
    private var _weixinState = ""

    fun getWithdrawalConfig() {
        // Loading is posted before the launch; any result other than Success ends as IS_ERROR.
        _uiState.postValue(UiState.IS_LOADING)
        launchWithState("getWithdrawalConfig", {
            val result = AccountRepository.getWithdrawalConfig()
            if (result is APIResult.Success) {
                _withdrawalConfig.postValue(result.data)
                _uiState.postValue(UiState.IS_SUCCESS)
            }else {
                _uiState.postValue(UiState.IS_ERROR)
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        // observeForever is not tied to a lifecycle, so without this removal the bus would keep
        // delivering events to a cleared view model.
        LiveEventBus.get(WeiXinLoginEvent::class.java).removeObserver(this)
    }

    /**
     * Changes no UI state; the caller learns the outcome only from withdrawalResult.
     */
    fun requestWithdrawal(amount: Float, account_type: String, accountId: Int) {
        viewModelScope.launch {
            _withdrawalResult.postValue(
                AccountRepository.withdraw(amount, account_type, accountId)
            )
        }
    }

    fun startWeiXinLogin(context: Context): Boolean {
        _uiState.postValue(UiState.IS_LOADING)
        // Registered here rather than at construction, so events are received only after a login
        // has been started.
        LiveEventBus.get(WeiXinLoginEvent::class.java).observeForever(this)
        val api = WXAPIFactory.createWXAPI(context, context.getString(R.string.weixin_key))
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The object's string form plus the current millis makes the state differ per instance and
        // per call; a second call overwrites it, so answers to an earlier request stop matching.
        _weixinState = this.toString() + "." + System.currentTimeMillis()
        req.state = _weixinState
        // Returns only whether the request was handed to WeChat; the real answer arrives later as
        // a WeiXinLoginEvent.
        return api.sendReq(req)
    }

    private fun onWeiXinLoginResult(state: String, code: String, errcode: Int) {
        if (errcode == BaseResp.ErrCode.ERR_OK) {
            // only handle the answer to the request sent by this view model
            if (_weixinState == state) {
                bindWeiXin(code)
            }
        } else {
            // Any non-OK code ends loading as an error with a toast, whatever the state.
            _uiState.postValue(UiState.IS_ERROR)
            ToastUtils.show(BaseApplication.currentApplication(), "绑定微信失败")
        }
    }

    private fun bindWeiXin(code: String) {
        viewModelScope.launch {
            val result = AccountRepository.getUserInfoByCode(code)
            if (result is APIResult.Success) {
                val response: UserInfoResponse = result.data
                // A missing user_info is skipped, but the binding still counts as successful and
                // "1" is still posted.
                if (response.user_info != null) {
                    LoginGate.saveUserInfo(response.user_info!!)
                }
                weixinBindResult.postValue("1")
                ToastUtils.show(BaseApplication.currentApplication(), "绑定微信成功")
                _uiState.postValue(UiState.IS_SUCCESS)
            } else if (result is APIResult.Error) {
                // Uses a generic text when the server message is empty; a result that is neither
                // Success nor Error posts nothing.
                ToastUtils.show(
                    BaseApplication.currentApplication(),
                    if (result.exception.msg.isNotEmpty()) result.exception.msg else "请求失败"
                )
                _uiState.postValue(UiState.IS_ERROR)
            }
        }
    }

    override fun onChanged(weiXinLoginEvent: WeiXinLoginEvent?) {
        // Null events are ignored.
        weiXinLoginEvent?.let {
            onWeiXinLoginResult(it.state, it.code, it.errcode)
        }
    }
}
