/*
 * Serializable wrapper around a list of ReceiptRecord entries, empty by default.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable
import java.util.ArrayList

data class ReceiptInfo(
        var rclist: ArrayList<ReceiptRecord> = arrayListOf()
) : Serializable
