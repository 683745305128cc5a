/*
 * Shows a pageable list of wallet records that are all of one kind, receipts or withdrawals, fixed
 * when the adapter is built. getItemViewType reports that kind for every row. onCreateViewHolder
 * turns it into a matching layout and holder, and each holder fills the title, amount and time
 * from its record. Withdrawal rows also show at most one status tag.
 */
package cn.briletia.gumpert.main.ui.account.wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.BaseWalletRecord
import cn.briletia.gumpert.main.model.beans.ReceiptRecord
import cn.briletia.gumpert.main.model.beans.WalletRecordType
import cn.briletia.gumpert.main.model.beans.WithdrawalRecord
import cn.briletia.gumpert.main.ui.BasePageableRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder

/**
 * recordType is a val, so every row keeps the same view type for the adapter's whole life.
 */
class WalletRecordAdapter(val recordType: WalletRecordType) :
    BasePageableRecyclerViewAdapter<BaseWalletRecord, WalletRecordAdapter.WalletRecordViewHolder>() {
    abstract inner class WalletRecordViewHolder(itemView: View) : BaseRecyclerViewHolder<BaseWalletRecord>(itemView)

    inner class ReceiptRecordViewHolder(itemView: View) : WalletRecordViewHolder(itemView) {
        override fun bindItem(data: BaseWalletRecord, position: Int) {
            // A record of another class is skipped and the views keep what they showed before.
            // Past this check the smart cast lets receipt-only fields be read.
            if (data !is ReceiptRecord) return
            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            itemView.findViewById<TextView>(R.id.tv_amount).text = data.amount_str
            // Receipt rows take their time from rc_settle_at, while withdrawal rows use
            // updated_at.
            itemView.findViewById<TextView>(R.id.tv_time).text = data.rc_settle_at
        }
    }

    inner class WithdrawalRecordViewHolder(itemView: View) : WalletRecordViewHolder(itemView) {
        override fun bindItem(data: BaseWalletRecord, position: Int) {
            if (data !is WithdrawalRecord) return
            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            itemView.findViewById<TextView>(R.id.tv_amount).text = data.amount_str
            itemView.findViewById<TextView>(R.id.tv_time).text = data.updated_at

            // Status: -1 failed, 1 under review, 2 arrived; anything else shows no tag
            when (data.status) {
                -1 -> {
                    // Every branch sets all three tags because holders are recycled. For example,
                    // a status-2 row bound to a holder that last showed -1 must hide the failed
                    // tag as well as show the arrived one.
                    itemView.findViewById<TextView>(R.id.tag_withdrawal_failed).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tag_under_review).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tag_already_arrived).visibility = View.GONE
                }
                1 -> {
                    itemView.findViewById<TextView>(R.id.tag_withdrawal_failed).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tag_under_review).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tag_already_arrived).visibility = View.GONE
                }
                2 -> {
                    itemView.findViewById<TextView>(R.id.tag_withdrawal_failed).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tag_under_review).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tag_already_arrived).visibility = View.VISIBLE
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.tag_withdrawal_failed).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tag_under_review).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tag_already_arrived).visibility = View.GONE
                }
            }
        }

    }

    /**
     * This override only delegates to the base adapter and adds no behavior.
     */
    override fun onBindViewHolder(holder: WalletRecordViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    /**
     * viewType comes from getItemViewType, which is always recordType.value.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletRecordViewHolder {
        return when (viewType) {
            WalletRecordType.RECEIPT.value -> {
                // Inflating with the parent but attachToRoot false gives the item the parent's
                // layout params and leaves attaching to the RecyclerView.
                ReceiptRecordViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_view_wallet_receipt_record,
                        parent, false
                    )
                )
            }
            WalletRecordType.WITHDRAWAL.value -> {
                WithdrawalRecordViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_view_wallet_withdrawal_record,
                        parent, false
                    )
                )
            }
            else -> {
                // Any type other than RECEIPT or WITHDRAWAL falls back to the receipt layout and
                // holder.
                ReceiptRecordViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_view_wallet_receipt_record,
                        parent, false
                    )
                )
            }
        }
    }

    /**
     * The position is ignored, so all rows share one holder class and one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return recordType.value
    }
}
