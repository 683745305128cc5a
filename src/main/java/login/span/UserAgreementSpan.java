/*
 * Clickable text span for the login screen. A tap opens the user permission URL from UrlConfig
 * through PageRouter, and the text is drawn in the colour passed in with no underline.
 */
package login.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.briletia.gumpert.main.ui.account.login.LoginActivity;

import app.client.core.common.router.PageRouter;

import app.config.UrlConfig;

import org.jetbrains.annotations.NotNull;

public final class UserAgreementSpan extends ClickableSpan {

    public final LoginActivity activity;
    public final int textColor;

    public UserAgreementSpan(LoginActivity activity, int textColor) {
        this.activity = activity;
        this.textColor = textColor;
    }

    @Override
    public void onClick(@NotNull View widget) {
        // The URL is fetched from UrlConfig at click time, not when the span is built.
        PageRouter.INSTANCE.open(activity, UrlConfig.INSTANCE.getUserPermissionUrl());
    }

    @Override
    public void updateDrawState(@NotNull TextPaint ds) {
        // Replaces ClickableSpan's default link colour and underline with the colour passed in and
        // plain text.
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
