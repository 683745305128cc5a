/*
 * When the refresh layout asks for more rows, this picks the list by the activity's current record
 * type and asks the view model for the page number that list's adapter reports.
 */
package app.base.core.main.ui.account.wallet;

import androidx.annotation.NonNull;

import cn.briletia.gumpert.main.model.beans.WalletRecordType;
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * Load more: requests the next page of the tab shown.
 */
public final class LoadMoreListener implements OnLoadMoreListener {

    public final WalletActivity activity;

    public LoadMoreListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Any record type other than WITHDRAWAL falls to the receipt list, so receipts are the
        // default.
        if (activity.getRecordType() == WalletRecordType.WITHDRAWAL) {
            // The page number is read from the adapter, so this listener keeps no paging state of
            // its own.
            activity.getViewModel().getWithdrawalRecords(activity.getWithdrawalAdapter().getPage());
        } else {
            activity.getViewModel().getReceiptRecords(activity.getReceiptAdapter().getPage());
        }
    }
}
