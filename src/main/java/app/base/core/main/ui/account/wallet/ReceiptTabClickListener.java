package app.base.core.main.ui.account.wallet;

import android.view.View;

import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity;

/**
 * The receipt tab: switches to it and refreshes the empty view for the list now shown.
 */
public final class ReceiptTabClickListener implements View.OnClickListener {

    public final WalletActivity activity;

    public ReceiptTabClickListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The switch must come first, because updateEmptyView checks the list that is now shown.
        activity.switchToReceiptTab();
        // A tab that was loaded before gets no new records, so the empty view is checked here.
        activity.updateEmptyView();
    }
}
