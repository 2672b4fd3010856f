/*
 * Cross-fades the receiver fragment's top views: divider takes the given value, counterLabel and
 * buttonLayout its complement, so 1 shows only the divider.
 */
package briralio

import kotlin.jvm.internal.Lambda

class TopLayoutAlphaFunction(private val receiver: Any?) : Lambda<Unit>(1),
        Function1<Number, Unit> {
    override fun invoke(p1: Number) {
        (receiver as BaseBriraLioFragment).run {
            val value = p1.toFloat()
            divider.alpha = value
            counterLabel.alpha = 1f - value
            buttonLayout.alpha = 1f - value
        }
    }
}
