package briralio

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Calls onButtonReachedBottom on receiver; ClassCastException if receiver isn't
 * BaseBriraLioFragment.
 */
class ReachedBottomFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, BaseBriraLioFragment::class.java, "onButtonReachedBottom", "onButtonReachedBottom(Ljava/lang/Void;)V", 0), Function1<Void?, Unit> {
    override fun invoke(p1: Void?) {
        (receiver as BaseBriraLioFragment).onButtonReachedBottom(p1)
    }
}
