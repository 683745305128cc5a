/*
 * Implementers report their WalletRecordType so records can be told apart by kind.
 */
package cn.briletia.gumpert.main.model.beans

interface BaseWalletRecord {
    fun getType(): WalletRecordType
}
