/*
 * On each frame, publishes the animator's Float value as the model's alpha and leaves position
 * unchanged.
 */
package app.animation.arrows

import android.animation.ValueAnimator

class AlphaUpdateListener(val owner: ArrowsAnimationModel) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        owner.alphaData.setValue(valueAnimator.animatedValue as Float)
    }
}
