package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * 提现配置: the bound account and the amounts offered on the withdrawal screen.
 */
data class WithdrawalConfig(
    var rc_account: WithdrawalAccountInfo? = null,
    var withdrawal_amount_option: ArrayList<WithdrawalOption> = arrayListOf()
) : Serializable
