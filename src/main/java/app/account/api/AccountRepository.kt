/*
 * Wraps each account-service call in a suspend function that runs inside the inherited request
 * block and turns the raw response into an APIResult through parse, or parseAny where no typed
 * payload is read. Most methods pass their arguments straight through. The three login methods
 * also call LoginGate.onLogin with the login data before returning. The object keeps no state of
 * its own and looks up ServiceLocator.accountService anew on each call.
 */
package app.account.api

import app.config.network.BaseRepository
import app.client.main.data.init.ServiceLocator
import app.startup.LoginGate
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.MessageGroup
import cn.briletia.gumpert.main.model.beans.ReceiptInfo
import cn.briletia.gumpert.main.model.beans.ShanYanToken
import cn.briletia.gumpert.main.model.beans.UserInfoResponse
import cn.briletia.gumpert.main.model.beans.WalletInfo
import cn.briletia.gumpert.main.model.beans.WithdrawalAccountEditResponse
import cn.briletia.gumpert.main.model.beans.WithdrawalConfig
import cn.briletia.gumpert.main.model.beans.WithdrawalInfo

/**
 * As an object it is one shared instance, so callers need no setup before calling any method.
 */
object AccountRepository : BaseRepository() {
    suspend fun getUserInfo(): APIResult<UserInfoResponse> = request {
        parse(ServiceLocator.accountService.getUserInfo())
    }

    suspend fun getWallet(): APIResult<WalletInfo> = request {
        parse(ServiceLocator.accountService.getWallet())
    }

    suspend fun getMessageGroups(page: Int): APIResult<MessageGroup> = request {
        parse(ServiceLocator.accountService.getMessages(page))
    }

    /**
     * Through parseAny the payload stays untyped, so callers can only check for success or
     * failure.
     */
    suspend fun markAllMessagesRead(): APIResult<out Any?> = request {
        parseAny(ServiceLocator.accountService.markAllMessagesRead())
    }

    suspend fun loginByPhone(
        city_id: Int,
        phoneNum: String,
        verifyCode: String
    ): APIResult<LoginResponse> = request {
        val response = ServiceLocator.accountService.loginByMobile(
            city_id,
            phoneNum,
            verifyCode
        )
        val result = parse(response)

        // Only a Success reaches LoginGate.onLogin. A failed result goes back to the caller
        // unchanged, and LoginGate is not told of it.
        if (result is APIResult.Success) {
            LoginGate.onLogin(result.data)
        }
        // The same result is returned either way, so LoginGate has already handled a successful
        // login before the caller sees it.
        result
    }

    suspend fun getWithdrawals(page: Int): APIResult<WithdrawalInfo> = request {
        parse(ServiceLocator.accountService.getWithdrawalList(page))
    }

    /*
    获取提现配置
     */
    suspend fun getWithdrawalConfig(): APIResult<WithdrawalConfig> = request {
        parse(ServiceLocator.accountService.getWithdrawalConfig())
    }

    /**
     * Only the token field of ShanYanToken is sent, as the code argument.
     */
    suspend fun loginByShanYan(shanYanToken: ShanYanToken): APIResult<LoginResponse> = request {
        val response = ServiceLocator.accountService.loginByMobileValidate(
            code = shanYanToken.token
        )
        val result = parse(response)
        if (result is APIResult.Success) {
            LoginGate.onLogin(result.data)
        }
        result
    }

    suspend fun addWithdrawalAccount(
        name: String,
        accountNumber: String,
    ): APIResult<WithdrawalAccountEditResponse> = request {
        parse(ServiceLocator.accountService.addWithdrawalAccount(name, accountNumber))
    }

    suspend fun loginByWechat(
        city_id: Int,
        wxCode: String,
        phoneNum: String,
        verifyCode: String
    ): APIResult<LoginResponse> = request {
        // Named arguments map city_id to cityId, wxCode to code, phoneNum to mobile and verifyCode
        // to smsCode. Keep these pairings if the service signature is reordered.
        val response = ServiceLocator.accountService.loginByWechat(
            cityId = city_id,
            code = wxCode,
            mobile = phoneNum,
            smsCode = verifyCode
        )
        val result = parse(response)

        if (result is APIResult.Success) {
            LoginGate.onLogin(result.data)
        }
        result
    }

    suspend fun sendSmsCode(mobile: String, type: Int, captcha_id: String, captcha_code: String): APIResult<out Any?> =
        request {
            // The captcha id and code go to the service exactly as given; nothing here checks them
            // first.
            parseAny(ServiceLocator.accountService.sendSmsCode(mobile, type, captcha_id, captcha_code))
        }

    suspend fun getReceipts(page: Int): APIResult<ReceiptInfo> = request {
        parse(ServiceLocator.accountService.getReceiptList(page))
    }

    suspend fun updateWithdrawalAccount(name: String, accountNumber: String): APIResult<WithdrawalAccountEditResponse> = request {
        parse(ServiceLocator.accountService.updateWithdrawalAccount(name, accountNumber))
    }

    /**
     * This is typed APIResult<Any>, unlike the out Any? used by the other parseAny methods.
     */
    suspend fun withdraw(amount: Float, account_type: String, accountId: Int): APIResult<Any> = request {
        parseAny(ServiceLocator.accountService.createWithdrawal(amount, account_type, accountId))
    }

    suspend fun getUserInfoByCode(code: String): APIResult<UserInfoResponse> = request {
        // Although named for fetching user info, this calls the bindWechat endpoint with the code
        // and parses the reply as UserInfoResponse.
        parse(ServiceLocator.accountService.bindWechat(code))
    }

}
