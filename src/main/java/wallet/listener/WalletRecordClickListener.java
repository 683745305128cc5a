/*
 * Handles taps on wallet records. Only records that are ReceiptRecord instances route to their
 * target through XioRouter from the wallet activity. Every other record type is ignored.
 */
package wallet.listener;

import cn.briletia.gumpert.main.model.beans.BaseWalletRecord;
import cn.briletia.gumpert.main.model.beans.ReceiptRecord;
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter;
import cn.briletia.gumpert.main.ui.account.can.WalletActivity;
import cn.briletia.gumpert.main.utils.XioRouter;

import org.jetbrains.annotations.NotNull;

public final class WalletRecordClickListener implements BaseRecyclerViewAdapter.OnItemClickListener<BaseWalletRecord> {

    public final WalletActivity activity;

    public WalletRecordClickListener(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(@NotNull BaseWalletRecord item, int position) {
        // The type check filters the mixed record list and makes the cast below valid. The
        // position is not used.
        if (item instanceof ReceiptRecord) {
            XioRouter.INSTANCE.go(this.activity, ((ReceiptRecord) item).getTarget());
        }
    }

}
