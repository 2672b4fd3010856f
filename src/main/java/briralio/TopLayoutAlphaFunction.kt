package briralio

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A single value cross-fades the parts: divider in, counter and buttons out.
 */
class TopLayoutAlphaFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, BaseBriraLioFragment::class.java, "changeTopLayoutPartAlpha", "changeTopLayoutPartAlpha(F)V", 0),
        Function1<Number, Unit> {
    override fun invoke(p1: Number) {
        (receiver as BaseBriraLioFragment).run {
            // Any Number is accepted; 0.3 gives divider 0.3, counter and buttons 0.7.
            val value = p1.toFloat()
            getDivider().alpha = value
            getCounterLabel().alpha = 1f - value
            getButtonLayout().alpha = 1f - value
        }
    }
}
