/*
 * Handles interstitial ad events for the main screen by first passing each callback to the
 * interface's default implementation. Three callbacks do more than that. An ad that ends, either
 * because every provider failed or because the ad was closed, runs the dismiss callback supplied
 * at construction, so the caller learns the interstitial is over. A click starts login with the
 * activity captured at construction. Every other event is only forwarded.
 */
package app.main.dialog;

import cn.briletia.core.listener.InterListener;
import cn.briletia.gumpert.main.ui.main.MainActivity;

import app.startup.LoginGate;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InterstitialListener implements InterListener {

    /**
     * Activity passed to the login gate when the ad is clicked.
     */
    public final MainActivity activity;
    /**
     * Caller-supplied hook run when the interstitial ends, by total failure or by close.
     */
    public final Function0<Unit> dismissCallback;

    public InterstitialListener(MainActivity activity, Function0<Unit> dismissCallback) {
        this.activity = activity;
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onAdFailed(@NotNull String providerType, @Nullable String error) {
        InterListener.DefaultImpls.onAdFailed(this, providerType, error);
    }

    @Override
    public void onAdLoaded(@NotNull String providerType) {
        InterListener.DefaultImpls.onAdLoaded(this, providerType);
    }

    @Override
    public void onAdRequested(@NotNull String providerType) {
        InterListener.DefaultImpls.onAdRequested(this, providerType);
    }

    @Override
    public void onAdFailedAll(@Nullable String providerType) {
        InterListener.DefaultImpls.onAdFailedAll(this, providerType);
        // The no-ad outcome releases the caller the same way a normal close does, so the caller
        // does not wait for a close that never comes.
        dismissCallback.invoke();
    }

    @Override
    public void onAdRendered(@NotNull String providerType) {
        InterListener.DefaultImpls.onAdRendered(this, providerType);
    }

    @Override
    public void onAdShow(@NotNull String providerType) {
        InterListener.DefaultImpls.onAdShow(this, providerType);
    }

    @Override
    public void onAdExpose(@NotNull String providerType) {
        InterListener.DefaultImpls.onAdExpose(this, providerType);
    }

    @Override
    public void onAdClicked(@NotNull String providerType) {
        InterListener.DefaultImpls.onAdClicked(this, providerType);
        // A click does not run the dismiss callback; it only starts login.
        LoginGate.INSTANCE.login(activity);
    }

    @Override
    public void onAdRenderFailed(@NotNull String providerType) {
        InterListener.DefaultImpls.onAdRenderFailed(this, providerType);
    }

    @Override
    public void onAdClose(@NotNull String providerType) {
        InterListener.DefaultImpls.onAdClose(this, providerType);
        // Runs after the default close handling has returned.
        dismissCallback.invoke();
    }

    @Override
    public void onAdStartLoad(@NotNull String providerType) {
        InterListener.DefaultImpls.onAdStartLoad(this, providerType);
    }

    @Override
    public void onVideoStart(@NotNull String providerType) {
        InterListener.DefaultImpls.onVideoStart(this, providerType);
    }

    @Override
    public void onVideoComplete(@NotNull String providerType) {
        InterListener.DefaultImpls.onVideoComplete(this, providerType);
    }

    @Override
    public void onVideoError(@NotNull String providerType) {
        InterListener.DefaultImpls.onVideoError(this, providerType);
    }

}
