/*
 * Reacts to banner ad events on the Mine screen. Two events change the layout. When every provider
 * fails, the banner container is hidden. When the ad is closed, the container is emptied and then
 * hidden. Each time, the container is found by id in the fragment's current view rather than kept
 * in a field. Every other callback only forwards to the interface's default implementation.
 */
package app.mine.listener;

import android.widget.FrameLayout;

import cn.briletia.core.listener.BannerListener;
import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.ui.mine.MineFragment;

import app.client.core.common.utils.view.ViewUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BannerAdListener implements BannerListener {

    /**
     * The only state this listener keeps; the banner container is reached through this fragment's
     * view.
     */
    public final MineFragment fragment;

    public BannerAdListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailed(@NotNull String providerType, @Nullable String error) {
        BannerListener.DefaultImpls.onAdFailed(this, providerType, error);
    }

    @Override
    public void onAdLoaded(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdLoaded(this, providerType);
    }

    @Override
    public void onAdRequested(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdRequested(this, providerType);
    }

    @Override
    public void onAdFailedAll(@Nullable String providerType) {
        // The default handling runs before the container is touched.
        BannerListener.DefaultImpls.onAdFailedAll(this, providerType);
        // Looks the container up through the fragment view each time; once the view is gone
        // there is nothing to hide.
        if (fragment.getView() != null) {
            FrameLayout bannerContainer = fragment.getView().findViewById(R.id.fl_banner);
            ViewUtils.hide(bannerContainer);
        }
    }

    @Override
    public void onAdRendered(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdRendered(this, providerType);
    }

    @Override
    public void onAdShow(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdShow(this, providerType);
    }

    @Override
    public void onAdExpose(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdExpose(this, providerType);
    }

    @Override
    public void onAdClicked(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdClicked(this, providerType);
    }

    @Override
    public void onAdStartLoad(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdStartLoad(this, providerType);
    }

    @Override
    public void onAdRenderFailed(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdRenderFailed(this, providerType);
    }

    @Override
    public void onAdClose(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdClose(this, providerType);
        // This path reads the fragment view without a null check, so it expects the view to exist
        // when the close arrives.
        FrameLayout bannerContainer = fragment.getView().findViewById(R.id.fl_banner);
        // Removing the children first means the closed banner's views are not left inside the
        // hidden container.
        bannerContainer.removeAllViews();
        // Hidden after clearing, so the emptied container takes no visible space on the screen.
        ViewUtils.hide(bannerContainer);
    }

    @Override
    public void onAdRefresh(@NotNull String providerType) {
        BannerListener.DefaultImpls.onAdRefresh(this, providerType);
    }

}
