/*
 * Handles the button reaching the top. It logs the event and stops zaltaTec if it is active. When
 * the service is bound, it dispatches FreeSnoozeUsedHandler to the ongoing alarm service and then
 * finishes the activity's task; otherwise it only logs a warning.
 */
package briralio

import app.logging.core.LoggerHolder
import kotlin.jvm.internal.Lambda

class ReachedTopFunction(private val receiver: Any?) : Lambda<Unit>(1), Function1<Void?, Unit> {
    override fun invoke(p1: Void?) {
        // These casts throw ClassCastException unless the receiver is a BaseBriraLioFragment
        // hosted by a BaseBriraLioActivity.
        val activity = (receiver as BaseBriraLioFragment).activity as BaseBriraLioActivity
        LoggerHolder.logger.info("n7.BaseBriraLioActivity", "onButtonReachedTop", null)

        if (activity.zaltaTec.active) activity.zaltaTec.stopAndClear()

        if (activity.serviceBound) {
            activity.ongoingAlarmService.dispatchEvent(FreeSnoozeUsedHandler)
            activity.finishAndRemoveTask()
        } else {
            LoggerHolder.logger.warn("n7.BaseBriraLioActivity", "no service bound!", null)
        }
    }
}
