/*
 * Callback for QbSdk initialization whose two methods do nothing.
 */
package app.init;

import com.tencent.smtt.sdk.QbSdk;

public final class WebViewInitCallback implements QbSdk.PreInitCallback {
    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
    }
}
