/*
 * Closes the ad dialog once its animation finishes.
 */
package app.main.dialog.ad;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.briletia.gumpert.main.R;
import cn.briletia.gumpert.main.ui.main.dialog.AdDialog;

import app.module.main.feature.widget.AnimationListenerAdapter;

import org.jetbrains.annotations.NotNull;

public final class AdAnimationListener extends AnimationListenerAdapter {

    public final AdDialog dialog;

    public AdAnimationListener(AdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(@NotNull Animation animation) {
        RelativeLayout layout = dialog.getView().findViewById(R.id.content_container);
        // Dismissal is posted to the content container's message queue rather than run inside the
        // animation callback. dismissAllowingStateLoss lets it go through even after the host's
        // state has been saved.
        layout.post(() -> dialog.dismissAllowingStateLoss());
    }
}
