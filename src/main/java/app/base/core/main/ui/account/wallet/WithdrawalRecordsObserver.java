package app.base.core.main.ui.account.wallet;

import androidx.lifecycle.Observer;

import cn.briletia.gumpert.main.model.beans.BaseWalletRecord;
import cn.briletia.gumpert.main.model.beans.WithdrawalRecord;
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends each posted page of withdrawal records to its list; a refresh clears the list before asking
 * for page 1. Then the empty view is updated.
 */
public final class WithdrawalRecordsObserver implements Observer<List<WithdrawalRecord>> {

    public final WalletActivity activity;

    public WithdrawalRecordsObserver(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<WithdrawalRecord> records) {
        // A null post skips the append but still updates the empty view below, so a load that gave
        // nothing can show it.
        if (records != null) {
            // Java lists are invariant, so the records are copied into a List of BaseWalletRecord
            // for appendItems.
            activity.getWithdrawalAdapter().appendItems(new ArrayList<BaseWalletRecord>(records));
        }
        activity.updateEmptyView();
    }
}
