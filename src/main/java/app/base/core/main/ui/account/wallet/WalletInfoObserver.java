package app.base.core.main.ui.account.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.model.beans.WalletInfo;
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity;

/**
 * Shows the balance, the amounts to be received and already received, and the rule text. The
 * withdraw button is enabled once wallet info has arrived, so the withdrawal screen always gets it.
 */
public final class WalletInfoObserver implements Observer<WalletInfo> {

    public final WalletActivity activity;

    public WalletInfoObserver(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WalletInfo info) {
        // A null value leaves the shown figures and the withdraw button as they were.
        if (info == null) {
            return;
        }
        ((TextView) activity.findViewById(R.id.tv_balance)).setText("¥" + info.getBalance());
        ((TextView) activity.findViewById(R.id.tv_immediately_receipt)).setText(String.valueOf(info.getUnconfirmed()));
        ((TextView) activity.findViewById(R.id.tv_already_receipt)).setText(String.valueOf(info.getTotal_rc_amount()));
        // The button is only ever enabled here, after real wallet info, because its click needs
        // that info.
        activity.findViewById(R.id.btn_withdrawal).setEnabled(true);
        TextView remind = activity.findViewById(R.id.tv_remind);
        if (!info.getRule_desc().isEmpty()) {
            remind.setText(info.getRule_desc());
            remind.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the rule text's space, so the layout does not shift
            // when the text is empty.
            remind.setVisibility(View.INVISIBLE);
        }
    }
}
