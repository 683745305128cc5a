package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * The user's withdrawal accounts. account_number/real_name are the Alipay account; zfb_open and
 * wx_open (1 = on) say which ways are offered, bind_wechat (1 = bound) whether WeChat is bound, and
 * default_way ("zfb" or "wx") which way is preselected.
 */
data class WithdrawalAccountInfo(
    var id: Int = 0,
    var account_number: String? = null,
    var real_name: String = "",
    var zfb_open: Int = 0,
    var wx_open: Int = 0,
    var bind_wechat: Int = 0,
    var wx_account_number: String = "",
    var default_way: String = ""
) : Serializable
