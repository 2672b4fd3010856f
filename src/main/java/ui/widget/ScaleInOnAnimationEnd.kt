/*
 * Animation listener that starts a 300 ms scale-up on the SquareButton when the animation it
 * listens to ends, so it can chain a pop-in after another animation.
 */
package ui.widget

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

class ScaleInOnAnimationEnd(private val button: SquareButton): Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        val animationScale = 1f
        // With scale 1 the start factor is 1 - 1/2 = 0.5 on both axes, growing to full size around
        // the view's center.
        val scaleAnimation = ScaleAnimation(
                1f - animationScale / 2, 1f, 1f - animationScale / 2, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 300L
        scaleAnimation.interpolator = AccelerateDecelerateInterpolator()
        button.startAnimation(scaleAnimation)
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
