package app.animation.arrows

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Starts the arrows animation again each time it ends, so the arrows keep running.
 */
class CheckCallback : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animation.start()
    }
}
