package app.animation.arrows

import android.animation.Animator

class ArrowsAnimationEndListener(val owner: ArrowsAnimationModel) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {
        // Uses exact float equality; a cancel leaves atEdge unchanged.
        owner.atEdge = owner.position == owner.minBound || owner.position == owner.maxBound
    }

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
