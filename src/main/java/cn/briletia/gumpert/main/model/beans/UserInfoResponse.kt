/*
 * Wraps an optional UserInfo under user_info, which defaults to null.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class UserInfoResponse (
    var user_info: UserInfo? = null
): Serializable
