/*
 * Holds one privilege entry as a serializable value and derives the login and VIP checks from
 * limit_user_type.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class Privilege(
        var id: Int = 0,
        var category_id: Int = 0,
        var sort: Int = 0,
        var title: String = "",
        var subhead: String = "",
        var pic_url: String = "",
        var flag: String = "",
        var target: String = "",
        var limit_user_type: Int = 0
) : Serializable, IUserStateRelayData {
    override fun getTargetUrl(): String {
        return target
    }

    override fun needLogin(): Boolean {
        // Only 1 and negative values skip login: 0 gives true, 1 gives false, 2 gives true.
        return limit_user_type > 1 || limit_user_type == 0
    }

    override fun needVip(): Boolean {
        // Only values above 2 require VIP, so 3 gives true and 2 gives false.
        return limit_user_type > 2
    }
}
