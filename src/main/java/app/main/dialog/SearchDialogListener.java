/*
 * Connects the search dialog's callbacks to the main page's dialog flow. Confirming only closes
 * the dialog. Dismissal informs the shared dialog queue and then tells the delegate that the
 * page's dialogs are idle.
 */
package app.main.dialog;

import cn.briletia.gumpert.main.ui.main.MainPageDialogDelegate;
import cn.briletia.gumpert.main.ui.main.dialog.MainPageDialogQueue;
import cn.briletia.gumpert.main.widget.dialog.AppSearchDialog;

import org.jetbrains.annotations.NotNull;

public final class SearchDialogListener implements AppSearchDialog.SearchDialogCallBack {

    public final AppSearchDialog dialog;
    public final MainPageDialogDelegate delegate;

    public SearchDialogListener(AppSearchDialog dialog, MainPageDialogDelegate delegate) {
        this.dialog = dialog;
        this.delegate = delegate;
    }

    @Override
    public void onDismiss() {
        MainPageDialogQueue.INSTANCE.onDismissed();
        // Runs after the queue has been told, so the two steps happen in that order.
        delegate.onDialogsIdle();
    }

    @Override
    public void onConfirm(@NotNull String target) {
        // The confirmed target string is not used here.
        dialog.dismiss();
    }
}
