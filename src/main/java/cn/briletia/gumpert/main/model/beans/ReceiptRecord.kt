/*
 * Holds one receipt wallet record as a serializable data class; every field has a default, so it
 * can be built with no arguments.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class ReceiptRecord(var amount: Float = 0f,
                         var title: String = "",
                         var amount_str: String = "",
                         var rc_settle_at: String = "",
                         var target: String = "") : BaseWalletRecord, Serializable {

    /**
     * Fixed tag: every instance reports RECEIPT, whatever its fields hold.
     */
    override fun getType() = WalletRecordType.RECEIPT
}
