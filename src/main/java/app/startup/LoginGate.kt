package app.startup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import cn.briletia.core.listener.InterListener
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.event.UserInfoChangedEvent
import cn.briletia.gumpert.main.event.UserLoginEvent
import cn.briletia.gumpert.main.event.UserLogoutEvent
import cn.briletia.gumpert.main.model.beans.LoginResponse
import cn.briletia.gumpert.main.model.beans.UserInfo
import cn.briletia.gumpert.main.ui.account.login.LoginActivity

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The login session: access token, web session id and the user, kept in SharedPreferences.
 * Login, logout and user changes are posted as UserLoginEvent, UserLogoutEvent and
 * UserInfoChangedEvent.
 */
object LoginGate {
    private const val PREFS_NAME = "login_session"
    private const val KEY_TOKEN = "access_token"
    private const val KEY_SESSION_ID = "session_id"
    private const val KEY_USER_INFO = "user_info"

    private val gson = Gson()

    /**
     * Memory copy of the stored user. userInfoLoaded tells "no user stored" apart from "not read
     * yet"; both are only changed under this object's lock.
     */
    private var userInfo: UserInfo? = null
    private var userInfoLoaded = false

    private fun prefs(): SharedPreferences {
        return BaseApplication.CONTEXT.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Records a successful login and posts UserLoginEvent.
     */
    fun onLogin(response: LoginResponse) {
        // A missing user is stored as an empty UserInfo, so getUserInfo is not null right after
        // login.
        val user = response.user_info ?: UserInfo()
        // apply() writes to disk later but updates the in-memory prefs at once, so the token is
        // readable immediately.
        prefs().edit()
            .putString(KEY_TOKEN, response.token)
            .putString(KEY_SESSION_ID, response.session_id)
            .putString(KEY_USER_INFO, gson.toJson(user))
            .apply()
        synchronized(this) {
            userInfo = user
            userInfoLoaded = true
        }
        // Posted after the memory copy is set, so observers calling getUserInfo see the new user.
        LiveEventBus.get(UserLoginEvent::class.java).post(UserLoginEvent(user))
    }

    /**
     * Clears the session. UserLogoutEvent is posted only when there was one, so repeated
     * "not logged in" answers do not post it again and again.
     */
    fun logout() {
        // Must be read before clearing; afterwards the token is always empty.
        val wasLoggedIn = isLoggedIn()
        prefs().edit()
            .remove(KEY_TOKEN)
            .remove(KEY_SESSION_ID)
            .remove(KEY_USER_INFO)
            .apply()
        synchronized(this) {
            userInfo = null
            // Marked loaded with null, so getUserInfo returns null without reading prefs again.
            userInfoLoaded = true
        }
        if (wasLoggedIn) {
            LiveEventBus.get(UserLogoutEvent::class.java).post(UserLogoutEvent())
        }
    }

    /**
     * The access token, or "" when logged out.
     */
    fun getAccessToken(): String {
        return prefs().getString(KEY_TOKEN, null) ?: ""
    }

    /**
     * The web session id, or "" when logged out.
     */
    fun sessionId(): String {
        return prefs().getString(KEY_SESSION_ID, null) ?: ""
    }

    fun isLoggedIn(): Boolean {
        // An empty stored token counts as logged out, the same as none.
        return getAccessToken().isNotEmpty()
    }

    /**
     * Opens the login screen.
     */
    fun login(activity: Activity) {
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }

    /**
     * Stores the user. UserInfoChangedEvent is posted only when the stored user changes.
     */
    fun saveUserInfo(user: UserInfo) {
        // Compared before storing. The first save after logout always counts as a change, since
        // user is never null.
        val changed = getUserInfo() != user
        prefs().edit().putString(KEY_USER_INFO, gson.toJson(user)).apply()
        synchronized(this) {
            userInfo = user
            userInfoLoaded = true
        }
        if (changed) {
            LiveEventBus.get(UserInfoChangedEvent::class.java).post(UserInfoChangedEvent(user))
        }
    }

    fun getUserInfo(): UserInfo? {
        synchronized(this) {
            // Prefs are parsed at most once per process; after that the memory copy answers.
            if (!userInfoLoaded) {
                userInfo = try {
                    prefs().getString(KEY_USER_INFO, null)?.let { gson.fromJson(it, UserInfo::class.java) }
                } catch (e: JsonSyntaxException) {
                    // Unparsable stored JSON is treated as no user and is not retried, since
                    // loaded is still set.
                    null
                }
                userInfoLoaded = true
            }
            return userInfo
        }
    }

    /**
     * True when the user holds a card (vip_status 1).
     */
    fun hasBuyCard(): Boolean {
        // No user gives false, so logged out never counts as holding a card.
        return getUserInfo()?.vip_status == 1
    }

    /**
     * Gate for a tab with an ad position pid. Logged out, the login screen opens. Logged in, the
     * interstitial for pid comes first and the listener's close or "no ad" callback runs the
     * pending action. The ad SDK is a stand-in that never has an ad, so the listener hears at once
     * that no provider filled.
     */
    fun requireLogin(activity: Activity, pid: String, listener: InterListener) {
        if (!isLoggedIn()) {
            login(activity)
            return
        }
        // Called on the caller's thread before requireLogin returns.
        listener.onAdFailedAll(pid)
    }
}
