/*
 * Holds user profile and membership fields, all defaulted: strings empty, id and statuses 0, and
 * both type fields 1.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class UserInfo (
    var id: Int = 0,
    var nickname: String = "",
    var head_img: String = "",
    var phone: String = "",
    var source: String = "",
    var user_type: Int = 1,
    var type: Int = 1,
    var card_no: String = "",
    var valid_start_at: String = "",
    var valid_end_at: String = "",
    var vip_status: Int = 0,
    var status: Int = 0
) : Serializable
