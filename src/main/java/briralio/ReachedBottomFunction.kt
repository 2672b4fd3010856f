package briralio

import kotlin.jvm.internal.Lambda

/**
 * Calls onButtonReachedBottom on receiver; ClassCastException if receiver isn't
 * BaseBriraLioFragment.
 */
class ReachedBottomFunction(private val receiver: Any?) : Lambda<Unit>(1), Function1<Void?, Unit> {
    override fun invoke(p1: Void?) {
        (receiver as BaseBriraLioFragment).onButtonReachedBottom(p1)
    }
}
