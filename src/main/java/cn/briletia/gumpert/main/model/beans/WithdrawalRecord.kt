/*
 * One withdrawal entry; getType marks it as WITHDRAWAL among the BaseWalletRecord kinds.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

/**
 * status: -1 failed, 1 under review, 2 paid out.
 */
data class WithdrawalRecord(
    var title: String = "",
    var amount_str: String = "",
    var updated_at: String = "",
    var status: Int = 0
) : BaseWalletRecord, Serializable {

    override fun getType() = WalletRecordType.WITHDRAWAL
}
