package app.mine.webview;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.briletia.gumpert.main.utils.XioRouter;

import app.module.main.base.view.ContainerUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Hands each link to the app router and then closes the hosting container.
 */
public final class RouteWebViewClientAlt extends WebViewClient {
	public final ViewGroup container;

	public RouteWebViewClientAlt(ViewGroup container){
		this.container = container;
	}

	// Every link is opened through the app router instead of inside the WebView.
	@Override
	public boolean shouldOverrideUrlLoading(@NotNull WebView webView, @NotNull String url) {
		XioRouter.INSTANCE.open(webView.getContext(),url);
		ContainerUtils.close(container);
		// Returning true stops the WebView from loading the URL itself, so the page stays as it
		// was while the container closes.
		return true;
	}
}
