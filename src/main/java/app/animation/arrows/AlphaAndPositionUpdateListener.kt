/*
 * On each frame, feeds the animator's Float value to the model both as its alpha and as its new
 * position.
 */
package app.animation.arrows

import android.animation.ValueAnimator

class AlphaAndPositionUpdateListener(val owner: ArrowsAnimationModel) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        owner.alphaData.setValue(valueAnimator.animatedValue as Float)
        owner.updatePosition(valueAnimator.animatedValue as Float)
    }
}
