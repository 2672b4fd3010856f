/*
 * Cross-fades the receiver fragment's bottom views from one number. closeIcon takes the value,
 * while timeLabel and taskLayout take its complement, so 0.25 gives 0.25 and 0.75.
 */
package briralio

import kotlin.jvm.internal.Lambda

class BottomLayoutAlphaFunction(private val receiver: Any?) : Lambda<Unit>(1), Function1<Number, Unit> {
    override fun invoke(p1: Number) {
        (receiver as BaseBriraLioFragment).run {
            val value = p1.toFloat()
            closeIcon.alpha = value
            timeLabel.alpha = 1f - value
            taskLayout.alpha = 1f - value
        }
    }
}
