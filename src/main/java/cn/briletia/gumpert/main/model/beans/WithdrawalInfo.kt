package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * One page of withdrawal records.
 */
data class WithdrawalInfo(
    var withdrawals: ArrayList<WithdrawalRecord> = arrayListOf()
) : Serializable
