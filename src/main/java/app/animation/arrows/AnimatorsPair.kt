/*
 * Holds one arrow level's rise animator together with its matching fall animator.
 */
package app.animation.arrows

import android.animation.ValueAnimator

data class AnimatorsPair(val risingAnimation: ValueAnimator, val fallingAnimation: ValueAnimator)
