package app.base.core.main.ui.account.wallet;

import android.view.View;

import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity;

/**
 * The title bar's back button: behaves like the system back key.
 */
public final class BackClickListener implements View.OnClickListener {

    public final WalletActivity activity;

    public BackClickListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Going through onBackPressed keeps any back handling the activity has, instead of closing
        // it directly with finish.
        activity.onBackPressed();
    }
}
