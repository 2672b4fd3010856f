/*
 * Holds the state of a value that moves between minBound and maxBound around an anchor. It turns
 * each position into an alpha for the side the value has moved toward. Update listeners feed
 * positions in through updatePosition, and the end listener sets atEdge once an animation stops
 * exactly on a bound.
 */
package app.animation.arrows

import android.animation.ValueAnimator
import android.view.animation.OvershootInterpolator
import androidx.lifecycle.MutableLiveData
import app.events2.SingleLiveEvent
import kotlin.math.abs
import kotlin.math.pow

class ArrowsAnimationModel {

    @JvmField var position = 0f
    @JvmField var anchor = 0f
    @JvmField var scale = 0f
    @JvmField var minBound = 0f
    @JvmField var maxBound = 0f
    @JvmField var atEdge = false
    @JvmField var positionAnimator: ValueAnimator? = null
    @JvmField var active = true
    var hideSnooze = false
    val alphaData = MutableLiveData<Float>()
    val fallingAlpha = MutableLiveData<Float>()
    val risingAlpha = MutableLiveData<Float>()
    @JvmField val risingEvent = SingleLiveEvent<Void>()
    @JvmField val fallingEvent = SingleLiveEvent<Void>()

    fun updatePosition(newPosition: Float) {

        position = newPosition
        val distanceMaxAndAnchor = abs(if (newPosition > anchor) maxBound.toDouble() - anchor else minBound.toDouble() - anchor)
        val m = 1.0 / distanceMaxAndAnchor
        val k = distanceMaxAndAnchor * m * 0.88
        // When the distance is non-zero, k is always 0.88, so alpha = ((d/D) / 0.88^3.5)^3.5,
        // where 0.88^3.5 ≈ 0.64. For example, d/D = 0.32 gives 0.5^3.5 ≈ 0.09. Alpha reaches 1 at
        // d/D ≈ 0.64.
        val n = 1 / k.pow(3.5)
        // Alpha grows with the distance from the anchor and reaches 1 at 88% of the way to the bound
        val alpha = (m * abs(newPosition.toDouble() - anchor) * n).pow(3.5)

        // Alpha above 1 is clamped to 1. Only the side the position is on gets updated; the other
        // side keeps its last value.
        if (alpha > 1) {
            if (newPosition > anchor) {
                risingAlpha.setValue(1f)
            } else {
                fallingAlpha.setValue(1f)
            }
        } else {
            if (newPosition > anchor) {
                risingAlpha.setValue(alpha.toFloat())
            } else {
                fallingAlpha.setValue(alpha.toFloat())
            }
        }
    }

    companion object {
        @JvmField val overshootInterpolator = OvershootInterpolator()
    }
}
