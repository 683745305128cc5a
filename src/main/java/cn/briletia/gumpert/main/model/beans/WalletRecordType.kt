/*
 * Two wallet record kinds, each carrying a fixed integer value.
 */
package cn.briletia.gumpert.main.model.beans

enum class WalletRecordType (val value: Int){
    RECEIPT(0),
    WITHDRAWAL(1);
}
