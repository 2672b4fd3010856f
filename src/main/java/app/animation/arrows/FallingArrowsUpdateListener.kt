/*
 * Publishes each frame of one level's fall animator on the controller's arrowsInfo as that level's
 * current alpha.
 */
package app.animation.arrows

import android.animation.ValueAnimator

class FallingArrowsUpdateListener(val owner: ArrowsAnimationController, val level: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        owner.arrowsInfo.setValue(ArrowsAnimationInfo(level, animator.animatedValue as Float))
    }
}
