/*
 * Reads the wallet info currently held in the activity's view model on each click and, when it
 * carries an unconfirmed target, routes there through XioRouter with the activity as context.
 */
package app.base.core.main.ui.account.wallet;

import android.view.View;

import cn.briletia.gumpert.main.model.beans.WalletInfo;
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity;
import cn.briletia.gumpert.main.utils.XioRouter;

/**
 * The "to be received" area: opens the wallet info's unconfirmed_target; an empty target does
 * nothing.
 */
public final class ImmediateReceiptClickListener implements View.OnClickListener {

    public final WalletActivity activity;

    public ImmediateReceiptClickListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WalletInfo info = activity.getViewModel().getWalletInfoLiveData().getValue();
        // Null info means wallet info has not arrived yet, so the click is ignored; the null check
        // runs first so the target is never read from a null info.
        if (info != null && !info.getUnconfirmed_target().isEmpty()) {
            XioRouter.INSTANCE.go(activity, info.getUnconfirmed_target());
        }
    }
}
