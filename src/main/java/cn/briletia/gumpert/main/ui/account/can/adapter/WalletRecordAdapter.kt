/*
 * Shows a paged list of wallet records, either receipts or withdrawals, chosen once by the
 * adapter's type. getItemViewType gives every row the same view type, so onCreateViewHolder
 * inflates one layout for the whole list. Each holder's bindItem fills title, amount and time and
 * skips items of the other record class. Withdrawal rows also show at most one status tag.
 */
package cn.briletia.gumpert.main.ui.account.can.adapter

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
 * type is fixed for the adapter's lifetime and decides the layout of every row.
 */
class WalletRecordAdapter(
    val type: WalletRecordType
) : BasePageableRecyclerViewAdapter<BaseWalletRecord, WalletRecordAdapter.WalletRecordViewHolder>() {

    abstract inner class WalletRecordViewHolder(itemView: View) :
        BaseRecyclerViewHolder<BaseWalletRecord>(itemView)

    inner class ReceiptRecordViewHolder(itemView: View) :
        WalletRecordViewHolder(itemView) {

        override fun bindItem(data: BaseWalletRecord, position: Int) {
            // An item of the wrong class is skipped and the row is left as it was.
            if (data !is ReceiptRecord) return

            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            itemView.findViewById<TextView>(R.id.tv_amount).text = data.amount_str
            // Receipts show their settle time, while withdrawals show updated_at.
            itemView.findViewById<TextView>(R.id.tv_time).text = data.rc_settle_at
        }
    }

    inner class WithdrawalRecordViewHolder(itemView: View) :
        WalletRecordViewHolder(itemView) {

        override fun bindItem(data: BaseWalletRecord, position: Int) {
            if (data !is WithdrawalRecord) return

            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            itemView.findViewById<TextView>(R.id.tv_amount).text = data.amount_str
            itemView.findViewById<TextView>(R.id.tv_time).text = data.updated_at

            // Every branch sets all three tags because holders are recycled and a tag left visible
            // by an earlier record would otherwise stay. For example, status 1 shows only the
            // under-review tag, and an unknown status such as 0 hides all three.
            when (data.status) {
                -1 -> { // 失败
                    itemView.findViewById<TextView>(R.id.tag_withdrawal_failed).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tag_under_review).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tag_already_arrived).visibility =
                        View.GONE
                }
                1 -> { //审核中
                    itemView.findViewById<TextView>(R.id.tag_withdrawal_failed).visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.tag_under_review).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tag_already_arrived).visibility =
                        View.GONE
                }
                2 -> { //成功
                    itemView.findViewById<TextView>(R.id.tag_withdrawal_failed).visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.tag_under_review).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tag_already_arrived).visibility =
                        View.VISIBLE
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.tag_withdrawal_failed).visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.tag_under_review).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tag_already_arrived).visibility =
                        View.GONE
                }
            }
        }
    }


    /**
     * viewType is always type.value; a value other than the two known ones falls back to the
     * receipt layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletRecordViewHolder {
        return when (viewType) {
            WalletRecordType.RECEIPT.value -> ReceiptRecordViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.item_view_wallet_receipt_record, parent, false)
            )
            WalletRecordType.WITHDRAWAL.value -> WithdrawalRecordViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.item_view_wallet_withdrawal_record, parent, false)
            )
            else -> ReceiptRecordViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_view_wallet_receipt_record,
                    parent,
                    false
                )
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every position returns the same value, so one list never mixes holder kinds.
        return type.value
    }

    override fun onBindViewHolder(holder: WalletRecordViewHolder, position: Int) {
        // Adds nothing to the base binding.
        super.onBindViewHolder(holder, position)
    }

}
