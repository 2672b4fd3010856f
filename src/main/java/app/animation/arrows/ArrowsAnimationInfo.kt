package app.animation.arrows

/**
 * Level is zero-based; alpha comes straight from that level's animator.
 */
data class ArrowsAnimationInfo(val arrowsLevel: Int, val alphaValue: Float)
