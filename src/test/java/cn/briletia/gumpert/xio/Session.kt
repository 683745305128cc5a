package cn.briletia.gumpert.xio

import app.account.api.AccountRepository
import app.config.UrlConfig
import cn.briletia.gumpert.common.model.APIResult
import kotlinx.coroutines.runBlocking
import java.net.URL
import java.util.UUID

/**
 * Signs a phone in through the app's own account repository (captcha, SMS code from the backend's
 * log, login), for tests whose job starts with a signed-in user.
 */
object Session {
    @JvmStatic
    fun signIn(phone: String) {
        val server = AppHost.backend()
        val captchaId = UUID.randomUUID().toString()
        // The image is requested only so the backend records a captcha for this id. The bytes are
        // discarded.
        URL(UrlConfig.imageCaptchaUrl + "?captcha_id=" + captchaId).readBytes()
        // runBlocking waits for the suspend calls, so the user is signed in when signIn returns.
        runBlocking {
            val sms = AccountRepository.sendSmsCode(phone, 1, captchaId, server.lastCaptcha(captchaId))
            check(sms is APIResult.Success) { "sms: $sms" }
            val login = AccountRepository.loginByPhone(1, phone, server.lastSmsCode(phone))
            check(login is APIResult.Success) { "login: $login" }
        }
    }
}
