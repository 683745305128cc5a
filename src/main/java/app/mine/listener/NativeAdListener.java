/*
 * Feeds native express ads into the Mine screen's showcase list and takes them out again when they
 * are closed. When ads load, the whole list is converted by the fragment's goods data adapter, and
 * only the first converted entry is added to the showcase adapter. When an ad is closed, the ad
 * object itself is passed to the showcase adapter's removeAd. Both adapters are fields read
 * directly from the fragment, so this listener changes list state that the fragment also holds.
 * All other callbacks only forward to the interface's default implementation.
 */
package app.mine.listener;

import cn.briletia.core.listener.NativeExpressListener;
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd;
import cn.briletia.gumpert.main.ui.mine.MineFragment;

import com.qq.e.comm.util.AdError;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every callback calls the interface's default implementation first, so that handling always comes
 * before the listener's own list changes.
 */
public final class NativeAdListener implements NativeExpressListener {

    /**
     * Gives access to the fragment's mShowcaseAdapter and mGoodsDataAdapter; no other state is
     * kept here.
     */
    public final MineFragment fragment;

    public NativeAdListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailed(@NotNull String providerType, @Nullable String error) {
        NativeExpressListener.DefaultImpls.onAdFailed(this, providerType, error);
    }

    @Override
    public void onAdLoaded(@NotNull final String providerType) {
        // Unlike onNativeAdLoaded, this variant carries no ads, so it does not change the list.
        NativeExpressListener.DefaultImpls.onAdLoaded(this, providerType);
    }

    @Override
    public void onNativeAdShow(@NotNull String providerType, @Nullable final NebulaeNativeAd nebulaeNativeAd) {
        NativeExpressListener.DefaultImpls.onNativeAdShow(this, providerType, nebulaeNativeAd);
    }

    @Override
    public void onAdFailedAll(@Nullable String providerType) {
        NativeExpressListener.DefaultImpls.onAdFailedAll(this, providerType);
    }

    @Override
    public void onAdRendered(@NotNull String providerType) {
        NativeExpressListener.DefaultImpls.onAdRendered(this, providerType);
    }

    @Override
    public void onNativeVideoStart(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
        NativeExpressListener.DefaultImpls.onNativeVideoStart(this, providerType, nebulaeNativeAd);
    }

    @Override
    public void onAdExpose(@NotNull String providerType) {
        NativeExpressListener.DefaultImpls.onAdExpose(this, providerType);
    }

    @Override
    public void onNativeAdClose(@NotNull String providerType, @Nullable NebulaeNativeAd item) {
        // The default close handling runs before the null check below.
        NativeExpressListener.DefaultImpls.onNativeAdClose(this, providerType, item);
        // Intrinsics.checkNotNull throws a NullPointerException when item is null, so removeAd
        // never receives null.
        Intrinsics.checkNotNull(item);
        // Removal uses the same ad object the provider reports as closed.
        fragment.mShowcaseAdapter.removeAd(item);
    }

    @Override
    public void onNativeVideoResume(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
        NativeExpressListener.DefaultImpls.onNativeVideoResume(this, providerType, nebulaeNativeAd);
    }

    @Override
    public void onNativeVideoComplete(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
        NativeExpressListener.DefaultImpls.onNativeVideoComplete(this, providerType, nebulaeNativeAd);
    }

    @Override
    public void onAdStartLoad(@NotNull String providerType) {
        NativeExpressListener.DefaultImpls.onAdStartLoad(this, providerType);
    }

    @Override
    public void onNativeAdError(@NotNull String providerType, @NotNull AdError adError, @Nullable NebulaeNativeAd nebulaeNativeAd) {
        // Per-ad errors only forward to the default and leave the showcase list as it is.
        NativeExpressListener.DefaultImpls.onNativeAdError(this, providerType, adError, nebulaeNativeAd);
    }

    @Override
    public void onAdRequested(@NotNull String providerType) {
        NativeExpressListener.DefaultImpls.onAdRequested(this, providerType);
    }

    @Override
    public void onNativeAdLoaded(@NotNull String providerType, @Nullable List<NebulaeNativeAd> list) {
        // The default handling sees the list before it is checked below.
        NativeExpressListener.DefaultImpls.onNativeAdLoaded(this, providerType, list);
        // A null or empty list adds nothing.
        if (list != null && !list.isEmpty()) {
            // Every loaded ad is passed to generateNaAdDataList, but only element 0 of its result
            // is added. For example, a load of three ads still puts one entry into the showcase.
            fragment.mShowcaseAdapter.addAd(fragment.mGoodsDataAdapter.generateNaAdDataList(list).get(0));
        }
    }

    @Override
    public void onNativeVideoError(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
        NativeExpressListener.DefaultImpls.onNativeVideoError(this, providerType, nebulaeNativeAd);
    }

    @Override
    public void onNativeAdExpose(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
        NativeExpressListener.DefaultImpls.onNativeAdExpose(this, providerType, nebulaeNativeAd);
    }

    @Override
    public void onNativeVideoLoaded(@NotNull String providerType, long duration, @Nullable NebulaeNativeAd nebulaeNativeAd) {
        NativeExpressListener.DefaultImpls.onNativeVideoLoaded(this, providerType, duration, nebulaeNativeAd);
    }

    @Override
    public void onNativeAdClicked(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
        NativeExpressListener.DefaultImpls.onNativeAdClicked(this, providerType, nebulaeNativeAd);
    }

    @Override
    public void onNativeAdRendered(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
        NativeExpressListener.DefaultImpls.onNativeAdRendered(this, providerType, nebulaeNativeAd);
    }

    @Override
    public void onNativeAdRenderFailed(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
        // A failed render only forwards to the default; the entry added on load stays in the
        // showcase list.
        NativeExpressListener.DefaultImpls.onNativeAdRenderFailed(this, providerType, nebulaeNativeAd);
    }

    @Override
    public void onAdShow(@NotNull String providerType) {
        NativeExpressListener.DefaultImpls.onAdShow(this, providerType);
    }

    @Override
    public void onNativeVideoPause(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
        NativeExpressListener.DefaultImpls.onNativeVideoPause(this, providerType, nebulaeNativeAd);
    }

}
