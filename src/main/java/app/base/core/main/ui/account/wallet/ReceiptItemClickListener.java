/*
 * Routes a tapped wallet row to the target the record itself carries, passing the activity to
 * XioRouter as the context.
 */
package app.base.core.main.ui.account.wallet;

import cn.briletia.gumpert.main.model.beans.BaseWalletRecord;
import cn.briletia.gumpert.main.model.beans.ReceiptRecord;
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter;
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity;
import cn.briletia.gumpert.main.utils.XioRouter;

import org.jetbrains.annotations.NotNull;

/**
 * Click handler for receipt rows: opens the record's own target through XioRouter.
 */
public final class ReceiptItemClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<BaseWalletRecord> {

    public final WalletActivity activity;

    public ReceiptItemClickListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(@NotNull BaseWalletRecord item, int position) {
        // The adapter hands over BaseWalletRecord, so rows that are not ReceiptRecord are ignored
        // here instead of failing the cast.
        if (item instanceof ReceiptRecord) {
            XioRouter.INSTANCE.go(activity, ((ReceiptRecord) item).getTarget());
        }
    }
}
