/*
 * Moves the owner fragment's closeScreenButton to the given y position on each call.
 */
package briralio

import kotlin.jvm.internal.Lambda

class ButtonYAnimator(private val owner: BaseBriraLioFragment) : Lambda<Unit>(1), Function1<Float, Unit> {
    override fun invoke(p1: Float) {
        owner.closeScreenButton.y = p1
    }
}
