package app.module.main.feature.widget

import android.view.animation.Animation

/**
 * An AnimationListener that does nothing, so subclasses override only the callbacks they need.
 */
abstract class AnimationListenerAdapter : Animation.AnimationListener {

    /**
     * Every callback is empty, so overrides need not call super.
     */
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
