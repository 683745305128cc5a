/*
 * Serializable wallet data: amounts, texts and an optional withdrawal account. Every field has a
 * default, so it can be built with no arguments.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class WalletInfo(
        var balance: Float = 0f,
        var rule_desc: String = "",
        var txt: String = "",
        var limit: Float = 0f,
        var unconfirmed: Float = 0f,
        var total_rc_amount: Float = 0f,
        var rc_account: WithdrawalAccountInfo? = null,
        var unconfirmed_target: String = ""
) : Serializable {

}
