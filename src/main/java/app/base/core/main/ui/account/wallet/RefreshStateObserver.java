/*
 * Maps each refresh state the view model posts onto the matching SmartRefreshLayout call, so the
 * header or footer stops when a request ends. The layout is looked up by id on each change instead
 * of being kept in a field.
 */
package app.base.core.main.ui.account.wallet;

import androidx.lifecycle.Observer;

import cn.briletia.gumpert.common.base.BaseViewModel;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.ui.account.wallet.WalletActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Ends the pull-to-refresh header or the load-more footer when a load finishes; false marks it as
 * failed.
 */
public final class RefreshStateObserver implements Observer<BaseViewModel.RefreshState> {

    public final WalletActivity activity;

    public RefreshStateObserver(WalletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(BaseViewModel.RefreshState state) {
        // Requires the activity's content view to contain refresh_layout.
        SmartRefreshLayout layout = activity.findViewById(R.id.refresh_layout);
        if (state == BaseViewModel.RefreshState.REFRESH_SUCCESS) {
            layout.finishRefresh();
        } else if (state == BaseViewModel.RefreshState.REFRESH_FAILED) {
            layout.finishRefresh(false);
        } else if (state == BaseViewModel.RefreshState.LOAD_MORE_SUCCESS) {
            layout.finishLoadMore();
        } else if (state == BaseViewModel.RefreshState.LOAD_MORE_FAILED) {
            layout.finishLoadMore(false);
        } else if (state == BaseViewModel.RefreshState.NO_MORE_DATA) {
            // Ends loading and marks the footer as having no more data, so further load-more
            // requests stop until it is reset; any other state, null included, leaves the layout
            // untouched.
            layout.finishLoadMoreWithNoMoreData();
        }
    }
}
