/*
 * Declares the account endpoints as a Retrofit interface, where each suspend method makes one
 * request and returns its payload inside APIResponse. Every argument is sent as a URL query
 * parameter, even on POST and PUT, so no request body is built. loginByMobile and loginByWechat
 * take the same mobile that sendSmsCode takes, together with an sms_code. The list calls take a
 * page number from the caller.
 */
package cn.briletia.gumpert.main.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.MessageGroup
import cn.briletia.gumpert.main.model.beans.ReceiptInfo
import cn.briletia.gumpert.main.model.beans.UserInfoResponse
import cn.briletia.gumpert.main.model.beans.WalletInfo
import cn.briletia.gumpert.main.model.beans.WithdrawalAccountEditResponse
import cn.briletia.gumpert.main.model.beans.WithdrawalConfig
import cn.briletia.gumpert.main.model.beans.WithdrawalInfo

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface AccountApiService {

    /**
     * The captcha id and code travel with the mobile, and the server interprets the integer type.
     */
    @GET("api/merkava/sms")
    suspend fun sendSmsCode(
        @Query("mobile") mobile: String,
        @Query("type") type: Int,
        @Query("captcha_id") captchaId: String,
        @Query("captcha_code") captchaCode: String
    ): APIResponse<Any>

    @POST("api/merkava/login")
    suspend fun loginByMobile(@Query("city_id") cityId: Int, @Query("mobile") mobile: String, @Query("sms_code") smsCode: String): APIResponse<LoginResponse>

    @POST("api/merkava/mobile_validate/login")
    suspend fun loginByMobileValidate(@Query("code") code: String): APIResponse<LoginResponse>

    /**
     * A single request carries the WeChat code, the mobile and its SMS code, and the city id.
     */
    @POST("api/merkava/wechat/login")
    suspend fun loginByWechat(@Query("city_id") cityId: Int, @Query("code") code: String, @Query("mobile") mobile: String, @Query("sms_code") smsCode: String): APIResponse<LoginResponse>

    @GET("api/merkava/user_info")
    suspend fun getUserInfo(): APIResponse<UserInfoResponse>

    @POST("api/merkava/wechat/bind")
    suspend fun bindWechat(@Query("code") code: String): APIResponse<UserInfoResponse>

    @GET("api/merkava/wallet")
    suspend fun getWallet(): APIResponse<WalletInfo>

    /**
     * This is a GET with no parameters, and its payload is typed Any, so no typed data is read
     * from it.
     */
    @GET("api/merkava/delete_user")
    suspend fun deleteUser(): APIResponse<Any>

    @GET("api/merkava/messages")
    suspend fun getMessages(@Query("page") page: Int): APIResponse<MessageGroup>

    @POST("api/merkava/messages/read")
    suspend fun markAllMessagesRead(): APIResponse<Any>

    @GET("api/merkava/rclist")
    suspend fun getReceiptList(@Query("page") page: Int): APIResponse<ReceiptInfo>

    /**
     * This fetches config through POST even though it sends no parameters.
     */
    @POST("api/merkava/withdrawal_config")
    suspend fun getWithdrawalConfig(): APIResponse<WithdrawalConfig>

    /**
     * The list call and createWithdrawal share this path, and the HTTP method alone picks listing
     * or creating.
     */
    @GET("api/merkava/withdrawals")
    suspend fun getWithdrawalList(@Query("page") page: Int): APIResponse<WithdrawalInfo>

    @POST("api/merkava/withdrawals")
    suspend fun createWithdrawal(@Query("amount") amount: Float, @Query("account_way") accountWay: String, @Query("account_id") accountId: Int): APIResponse<Any>

    /**
     * POST adds an account and PUT on the same path updates it, and neither sends an account id.
     */
    @POST("api/merkava/rc_account")
    suspend fun addWithdrawalAccount(@Query("real_name") realName: String, @Query("account_number") accountNum: String): APIResponse<WithdrawalAccountEditResponse>

    @PUT("api/merkava/rc_account")
    suspend fun updateWithdrawalAccount(@Query("real_name") realName: String, @Query("account_number") accountNum: String): APIResponse<WithdrawalAccountEditResponse>
}
