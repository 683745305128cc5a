/*
 * Handles the token dialog's callbacks. Confirming opens the target page only when the user is
 * logged in. Otherwise it starts login and leaves the dialog open. Dismissal only notifies the
 * shared dialog queue and does not signal the delegate that dialogs are idle.
 */
package app.main.dialog;

import cn.briletia.gumpert.main.ui.main.MainPageDialogDelegate;
import cn.briletia.gumpert.main.ui.main.dialog.MainPageDialogQueue;
import cn.briletia.gumpert.main.widget.dialog.AppTokenDialog;

import app.client.core.common.router.PageRouter;
import app.startup.LoginGate;

import org.jetbrains.annotations.NotNull;

public final class TokenDialogListener implements AppTokenDialog.TokenDialogCallBack {

    public final MainPageDialogDelegate delegate;
    public final AppTokenDialog dialog;

    public TokenDialogListener(MainPageDialogDelegate delegate, AppTokenDialog dialog) {
        this.delegate = delegate;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss() {
        MainPageDialogQueue.INSTANCE.onDismissed();
    }

    @Override
    public void onConfirm(@NotNull String target) {
        // The login state is checked at the moment of each confirm.
        if (LoginGate.INSTANCE.isLoggedIn()) {
            PageRouter.INSTANCE.open(delegate.getActivity(), target);
            dialog.dismiss();
        } else {
            // The dialog is not dismissed on this branch, so it is still showing after login
            // starts.
            LoginGate.INSTANCE.login(delegate.getActivity());
        }

    }
}
