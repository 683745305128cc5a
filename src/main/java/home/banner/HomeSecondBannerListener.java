/*
 * Handles banner ad events for the home fragment's second slot, fl_banner_2. It works the same way
 * as the first-slot listener and shares no state with it. Each callback runs BannerListener's
 * default handling first. When every provider fails, only this second container is hidden. When an
 * ad is closed, the container is emptied and then hidden. All other events just delegate.
 */
package home.banner;

import android.widget.FrameLayout;

import cn.briletia.core.listener.BannerListener;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.ui.home.HomeFragment;

import app.client.core.common.utils.view.ViewUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HomeSecondBannerListener implements BannerListener {

    /**
     * The fragment holding fl_banner_2; it is looked up on each event rather than kept.
     */
    public final HomeFragment fragment;

    public HomeSecondBannerListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailed(@NotNull String providerType, @Nullable String failedMsg) {
        // Pass-through to the interface default, as in every callback without extra view work.
        BannerListener.DefaultImpls.onAdFailed(this, providerType, failedMsg);
    }

    @Override
    public void onAdStartLoad(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdStartLoad(this, providerType);
    }

    @Override
    public void onAdLoaded(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdLoaded(this, providerType);
    }

    @Override
    public void onAdFailedAll(@Nullable String failedMsg) {
        BannerListener.DefaultImpls.onAdFailedAll(this, failedMsg);
        // Once every provider has failed, the second banner container is hidden so no empty space
        // is left.
        // The providers may all fail after the fragment's view is gone; then there is nothing
        // to hide.
        if (fragment.getView() != null) {
            ViewUtils.hide(fragment.getView().findViewById(R.id.fl_banner_2));
        }
    }

    @Override
    public void onAdExposure(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdExposure(this, providerType);
    }

    @Override
    public void onAdClicked(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdClicked(this, providerType);
    }

    @Override
    public void onAdRenderSuccess(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdRenderSuccess(this, providerType);
    }

    @Override
    public void onAdRenderFail(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdRenderFail(this, providerType);
    }

    @Override
    public void onAdShown(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdShown(this, providerType);
    }

    @Override
    public void onAdClosed(@NotNull String providerType) {
        // The default handling runs first, then the slot's views are cleared.
        BannerListener.DefaultImpls.onAdClosed(this, providerType);
        // Emptying the container drops the closed ad's views before the slot is hidden.
        fragment.getView().<FrameLayout>findViewById(R.id.fl_banner_2).removeAllViews();
        ViewUtils.hide(fragment.getView().findViewById(R.id.fl_banner_2));
    }

    @Override
    public void onAdSkipped(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdSkipped(this, providerType);
    }

    @Override
    public void onAdReady(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdReady(this, providerType);
    }
}
