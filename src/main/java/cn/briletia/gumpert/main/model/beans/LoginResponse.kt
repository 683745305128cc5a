package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * The answer to every login call: token is the access token sent with each request, session_id
 * the web session (cookie) and user_info the signed-in user.
 */
data class LoginResponse(
    var token: String = "",
    var session_id: String = "",
    var user_info: UserInfo? = null
) : Serializable
