/*
 * Receives taps on withdrawal options in a recycler list. onItemClick leaves both the option and
 * its position untouched.
 */
package wallet.listener;

import cn.briletia.gumpert.main.model.beans.WithdrawalOption;
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter;

import org.jetbrains.annotations.NotNull;

public final class WithdrawalOptionClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<WithdrawalOption> {
    @Override
    public void onItemClick(@NotNull WithdrawalOption item, int position) {

    }
}
