/*
 * Applies an ArrowsAnimationInfo by using its arrowsLevel as an index into the receiver fragment's
 * taskList and setting every view in that entry to alphaValue.
 */
package briralio

import app.animation.arrows.ArrowsAnimationInfo
import kotlin.jvm.internal.Lambda

class ArrowLevelAlphaFunction(private val receiver: Any?) : Lambda<Unit>(1), Function1<ArrowsAnimationInfo, Unit> {
    override fun invoke(p1: ArrowsAnimationInfo) {
        (receiver as BaseBriraLioFragment).run {
            taskList[p1.arrowsLevel].forEach { view -> view.alpha = p1.alphaValue }
        }
    }
}
