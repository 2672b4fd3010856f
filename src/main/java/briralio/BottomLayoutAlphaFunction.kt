package briralio

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A single value cross-fades: close icon in, time and task out.
 */
class BottomLayoutAlphaFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, BaseBriraLioFragment::class.java, "changeBottomLayoutPartAlpha", "changeBottomLayoutPartAlpha(F)V", 0), Function1<Number, Unit> {
    override fun invoke(p1: Number) {
        (receiver as BaseBriraLioFragment).run {
            // Any Number is accepted; 0.25 gives icon 0.25, label and tasks 0.75.
            val value = p1.toFloat()
            getCloseIcon().alpha = value
            getTimeLabel().alpha = 1f - value
            getTaskLayout().alpha = 1f - value
        }
    }
}
