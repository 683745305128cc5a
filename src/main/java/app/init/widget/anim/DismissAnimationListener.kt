package app.init.widget.anim

import android.view.animation.Animation
import androidx.fragment.app.DialogFragment

import app.module.main.feature.widget.AnimationListenerAdapter

/**
 * Dismisses a dialog fragment once its closing animation ends.
 */
class DismissAnimationListener(private val dialog: DialogFragment) : AnimationListenerAdapter() {

    /**
     * The listener holds a strong reference to the dialog until the animation it is set on is
     * released.
     */
    override fun onAnimationEnd(animation: Animation?) {
        // Posted so the dismissal runs after the animation callback returns; the state-loss
        // variant keeps it from throwing if state was already saved. No view means the dialog is
        // already gone.
        dialog.view?.post { dialog.dismissAllowingStateLoss() }
    }
}
