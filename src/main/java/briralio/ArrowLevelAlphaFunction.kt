package briralio

import app.animation.arrows.ArrowsAnimationInfo
import kotlin.jvm.internal.FunctionReferenceImpl

class ArrowLevelAlphaFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, BaseBriraLioFragment::class.java,
        "changeArrowLevelAlpha", "changeArrowLevelAlpha(Lcom/belmenix/icantwakeup/ui/alarm/briralio/animations/ArrowsAnimationInfo;)V", 0), Function1<ArrowsAnimationInfo, Unit> {
    /**
     * Sets every view at one arrow level to the same alpha.
     */
    override fun invoke(p1: ArrowsAnimationInfo) {
        (receiver as BaseBriraLioFragment).run {
            // arrowsLevel indexes the task list; an out-of-range level throws
            // IndexOutOfBoundsException.
            getTaskList()[p1.arrowsLevel].forEach { view -> view.alpha = p1.alphaValue }
        }
    }
}
