package briralio

import app.logging.core.LoggerHolder
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Handles the button reaching the top: snooze the alarm and close the screen.
 */
class ReachedTopFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, BaseBriraLioFragment::class.java,
        "onButtonReachedTop", "onButtonReachedTop(Ljava/lang/Void;)V",
        0), Function1<Void?, Unit> {
    override fun invoke(p1: Void?) {
        val activity = (receiver as BaseBriraLioFragment).activity as BaseBriraLioActivity
        LoggerHolder.logger.info("n7.BaseBriraLioActivity", "onButtonReachedTop", null)

        // Exposed mode is left before finishing, so the quit block is restored first.
        if (activity.zaltaTec2.isInExposedMode) {
            activity.zaltaTec2.returnBack()
        }

        // Without a bound service nothing is snoozed and the screen stays open.
        if (activity.serviceBound) {
            activity.ongoingAlarmService.dispatchEvent(AlarmSnoozedHandler.instance)
            activity.finishAndRemoveTask()
        } else {
            LoggerHolder.logger.warn("n7.BaseBriraLioActivity", "no service bound!", null)
        }
    }
}
