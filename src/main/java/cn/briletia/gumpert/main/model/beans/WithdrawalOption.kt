package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * One offered withdrawal amount, in yuan.
 */
data class WithdrawalOption(
    var money: Int = 0
) : Serializable
