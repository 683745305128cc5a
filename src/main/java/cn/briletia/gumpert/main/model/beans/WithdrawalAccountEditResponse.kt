/*
 * Serializable wrapper for one optional withdrawal account, null by default.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class WithdrawalAccountEditResponse(
        var rc_account: WithdrawalAccountInfo? = null
) : Serializable
