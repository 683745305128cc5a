/*
 * Shows withdrawal amounts as radio buttons in a list and enforces single selection across rows by
 * hand, because each button sits in its own row with no RadioGroup linking them. The adapter keeps
 * the chosen option and the holder showing it. bindItem restores each row's check from
 * selectedOption, and checking a row unchecks the previous holder's button.
 */
package cn.briletia.gumpert.main.ui.account.can.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.WithdrawalOption
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder

class WithdrawalOptionsAdapter :
    BaseRecyclerViewAdapter<WithdrawalOption, WithdrawalOptionsAdapter.WithdrawalOptionViewHolder>() {

    /**
     * Holder whose button is currently checked, kept so it can be unchecked when another row is
     * picked.
     */
    private var selectedHolder: WithdrawalOptionViewHolder? = null
    /**
     * Null until the user picks an option; only the check listener sets it.
     */
    var selectedOption: WithdrawalOption? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawalOptionViewHolder {
        return WithdrawalOptionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_withdrawal_option,
                parent,
                false
            )
        )
    }

    inner class WithdrawalOptionViewHolder(itemView: View) :
        BaseRecyclerViewHolder<WithdrawalOption>(itemView) {

        override fun bindItem(data: WithdrawalOption, position: Int) {
            itemView.findViewById<RadioButton>(R.id.rb_button).text = data.money.toString()
            // A recycled button shows whether its new option is the selected one.
            itemView.findViewById<RadioButton>(R.id.rb_button).setOnCheckedChangeListener(null)
            itemView.findViewById<RadioButton>(R.id.rb_button).isChecked = data == selectedOption
            // Re-points selectedHolder when the selected option is bound into a different holder,
            // for example after scrolling.
            if (data == selectedOption) selectedHolder = this
            itemView.findViewById<RadioButton>(R.id.rb_button).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedHolder?.let {
                        // Unchecking the old button fires its listener with false, which changes
                        // nothing.
                        it.itemView.findViewById<RadioButton>(R.id.rb_button).isChecked = false
                    }
                    selectedHolder = this
                    selectedOption = data
                }
            }
        }
    }
}
