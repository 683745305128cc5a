package app.base.core.main.ui.account.wallet;

import androidx.annotation.NonNull;

import cn.briletia.gumpert.main.model.beans.WalletRecordType;
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Pull to refresh: reloads the wallet info and the first page of the tab shown. Both lists are
 * cleared first, so the hidden tab loads its first page again when it is next shown.
 */
public final class RefreshListener implements OnRefreshListener {

    public final WalletActivity activity;

    public RefreshListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        activity.getViewModel().getWalletInfo();
        // Clearing comes before the request, so page 1 is not appended after old rows and getPage
        // below asks for the first page.
        activity.getReceiptAdapter().clearItems();
        // The hidden tab is cleared too, so it does not keep rows from before the refresh.
        activity.getWithdrawalAdapter().clearItems();
        if (activity.getRecordType() == WalletRecordType.WITHDRAWAL) {
            activity.getViewModel().getWithdrawalRecords(activity.getWithdrawalAdapter().getPage());
        } else {
            activity.getViewModel().getReceiptRecords(activity.getReceiptAdapter().getPage());
        }
    }
}
