/*
 * initView wires the buttons and the agreement text, and bindData loads the first captcha and
 * subscribes to WeChat replies. Phone with SMS code, one-key and WeChat login all end in runLogin,
 * which shows a progress dialog, awaits the repository result and closes the screen on success.
 * captchaId and weixinState are the only state kept between calls. A new captcha must be shown
 * before each code request, and a WeChat reply only counts if its state matches the latest tap.
 */
package cn.briletia.gumpert.main.ui.account.login

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.util.toast.ToastUtils
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.ShanYanToken
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.umeng.WeiXinLoginEvent

import com.bumptech.glide.Glide
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.account.api.AccountRepository
import app.city.CityLocator
import app.config.UrlConfig
import app.onekey.LoginSdk
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import login.span.PrivacyPolicySpan
import login.span.UserAgreementSpan

import java.util.UUID

/**
 * Sign-in: phone number with SMS code (the code is sent after an image captcha), one-key login and
 * WeChat login. The repository records a successful login in LoginGate; the screen then closes.
 */
class LoginActivity : BaseAppActivity() {

    /**
     * Id of the captcha image on screen; the send-code request sends it with the typed answer.
     */
    private var captchaId = ""

    /**
     * State of the last WeChat request; a WeChat reply with any other state is not ours.
     */
    private var weixinState = ""

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun getPageTitle(): String = "登录"

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getPageTitle()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.iv_captcha).setOnClickListener { refreshCaptcha() }
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener { onSendCodeClick() }
        findViewById<TextView>(R.id.btn_login).setOnClickListener { onLoginClick() }
        findViewById<TextView>(R.id.btn_one_key_login).setOnClickListener { onOneKeyLoginClick() }
        findViewById<TextView>(R.id.btn_wechat_login).setOnClickListener { onWechatLoginClick() }
        initAgreement()
    }

    override fun bindData() {
        refreshCaptcha()
        // observe(this) ties the subscription to this activity's lifecycle; replies whose state
        // does not match are dropped in onWeiXinLoginEvent.
        LiveEventBus.get(WeiXinLoginEvent::class.java).observe(this) {
            onWeiXinLoginEvent(it)
        }
    }

    private fun initAgreement() {
        val color = ContextCompat.getColor(this, R.color.colorPrimary)
        val text = SpannableStringBuilder("登录即表示同意")
        // start is taken before each append, so each span covers exactly the bracketed title:
        // "登录即表示同意" is 7 characters, so the user agreement spans 7..13, "和" sits at 13, and the
        // privacy policy spans 14..20.
        var start = text.length
        text.append("《用户协议》")
        text.setSpan(UserAgreementSpan(this, color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.append("和")
        start = text.length
        text.append("《隐私政策》")
        text.setSpan(PrivacyPolicySpan(this, color), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_agreement).run {
            this.text = text
            // Without LinkMovementMethod, taps on the text would not reach the click spans.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun refreshCaptcha() {
        // Gives 32 hex characters; each refresh builds a new URL, so Glide loads a new image
        // instead of reusing the last one.
        captchaId = UUID.randomUUID().toString().replace("-", "")
        Glide.with(this)
            .load(UrlConfig.imageCaptchaUrl + "?captcha_id=" + captchaId)
            .into(findViewById<ImageView>(R.id.iv_captcha))
    }

    private fun phone(): String = findViewById<EditText>(R.id.et_phone).text.toString().trim()

    private fun smsCode(): String = findViewById<EditText>(R.id.et_sms_code).text.toString().trim()

    /**
     * Falls back to city id 1 when CityLocator has no current city; phone and WeChat login both
     * send it.
     */
    private fun cityId(): Int = CityLocator.INSTANCE.getCurrentCity()?.id ?: 1

    private fun toast(message: String) {
        ToastUtils.show(this, message)
    }

    private fun onSendCodeClick() {
        val mobile = phone()
        val captchaCode = findViewById<EditText>(R.id.et_captcha).text.toString().trim()
        if (mobile.isEmpty()) {
            toast("请输入手机号")
            return
        }
        if (captchaCode.isEmpty()) {
            toast("请输入图形验证码")
            return
        }
        val sendButton = findViewById<TextView>(R.id.tv_send_code)
        // Disabled before the request starts, so repeated taps cannot send several requests; it is
        // enabled again only after the countdown or the error.
        sendButton.isEnabled = false
        lifecycleScope.launch {
            val result = AccountRepository.sendSmsCode(mobile, SMS_TYPE_LOGIN, captchaId, captchaCode)
            if (result is APIResult.Success) {
                toast("验证码已发送")
                // The button stays off for a minute so the code is not requested again at once.
                for (second in 60 downTo 1) {
                    sendButton.text = "${second}s"
                    // delay suspends inside lifecycleScope, so leaving the screen cancels the
                    // countdown together with the reset below.
                    delay(1000)
                }
            } else if (result is APIResult.Error) {
                // An empty server message falls back to a generic failure text.
                toast(result.exception.msg.ifEmpty { "验证码发送失败" })
                // A used or wrong captcha is not valid again, so a new one is shown.
                refreshCaptcha()
            }
            // Reached after the 60-second countdown on success, or at once on error.
            sendButton.text = "获取验证码"
            sendButton.isEnabled = true
        }
    }

    private fun onLoginClick() {
        val mobile = phone()
        val code = smsCode()
        if (mobile.isEmpty()) {
            toast("请输入手机号")
            return
        }
        if (code.isEmpty()) {
            toast("请输入短信验证码")
            return
        }
        runLogin {
            AccountRepository.loginByPhone(cityId(), mobile, code)
        }
    }

    private fun onOneKeyLoginClick() {
        // The SDK answers through a listener, and the answer is moved to the UI thread; result is
        // the token on success and the reason on failure, which is then shown in the toast.
        LoginSdk.getInstance().getPhoneInfo(GetPhoneInfoListener { code, result ->
            runOnUiThread {
                if (code == ONE_KEY_SUCCESS) {
                    runLogin {
                        AccountRepository.loginByShanYan(ShanYanToken(result))
                    }
                } else {
                    toast("一键登录不可用：$result")
                }
            }
        })
    }

    private fun onWechatLoginClick() {
        val api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_key))
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // "login." plus the current time in milliseconds gives a new state for each tap, so a
        // reply to an earlier tap no longer matches.
        weixinState = "login." + System.currentTimeMillis()
        req.state = weixinState
        // When the request cannot be handed to WeChat, no reply event follows and only the toast
        // is shown.
        if (!api.sendReq(req)) {
            toast("微信不可用")
        }
    }

    private fun onWeiXinLoginEvent(event: WeiXinLoginEvent) {
        if (event.state != weixinState) {
            return
        }
        if (event.errcode != BaseResp.ErrCode.ERR_OK) {
            toast("微信登录失败")
            return
        }
        val code = event.code
        runLogin {
            // The WeChat code is sent with whatever the phone and SMS code fields hold, which may
            // be empty.
            AccountRepository.loginByWechat(cityId(), code, phone(), smsCode())
        }
    }

    /**
     * The call is passed in as a suspend lambda so each login path runs inside the same coroutine.
     * The dialog is dismissed before the result is checked, so both outcomes leave it closed, and
     * an error keeps the screen open for another try.
     */
    private fun runLogin(request: suspend () -> APIResult<LoginResponse>) {
        showProgressDialog()
        lifecycleScope.launch {
            val result = request()
            dismissProgressDialog()
            if (result is APIResult.Success) {
                toast("登录成功")
                finish()
            } else if (result is APIResult.Error) {
                toast(result.exception.msg.ifEmpty { "登录失败" })
            }
        }
    }

    companion object {
        /**
         * The type the SMS request sends for a login code.
         */
        const val SMS_TYPE_LOGIN = 1

        /**
         * The one-key SDK's success code.
         */
        const val ONE_KEY_SUCCESS = 1022
    }
}
