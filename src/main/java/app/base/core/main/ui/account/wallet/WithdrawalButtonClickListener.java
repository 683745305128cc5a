package app.base.core.main.ui.account.wallet;

import android.content.Intent;
import android.view.View;

import cn.briletia.gumpert.main.model.beans.WalletInfo;
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity;
import cn.briletia.gumpert.main.ui.account.wallet.WithdrawalActivity;

/**
 * The withdraw button: opens the withdrawal screen with the current wallet info; its result comes
 * back to WalletActivity.onActivityResult under REQUEST_CODE_WITHDRAWAL.
 */
public final class WithdrawalButtonClickListener implements View.OnClickListener {

    public final WalletActivity activity;

    public WithdrawalButtonClickListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The value is read at tap time, so the screen gets the latest wallet info posted.
        WalletInfo info = activity.getViewModel().getWalletInfoLiveData().getValue();
        // The withdrawal screen closes at once without wallet info, so nothing opens before it has
        // arrived.
        if (info == null) {
            return;
        }
        Intent intent = new Intent(activity, WithdrawalActivity.class);
        // The withdrawal screen reads the info back under the same EXTRA_WALLET_INFO_KEY.
        intent.putExtra(WithdrawalActivity.EXTRA_WALLET_INFO_KEY, info);
        activity.startActivityForResult(intent, WalletActivity.REQUEST_CODE_WITHDRAWAL);
    }
}
