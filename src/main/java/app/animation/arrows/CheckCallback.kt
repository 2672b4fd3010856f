package app.animation.arrows

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Starts the arrows animation again each time it ends, unless it was cancelled, so the arrows keep running.
 */
class CheckCallback : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationStart(animation: Animator) {
        cancelled = false
    }

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) {
            animation.start()
        }
    }
}
