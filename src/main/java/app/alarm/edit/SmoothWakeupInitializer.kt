/*
 * Gives an alarm without smooth wakeup a newly created, disabled one; an alarm that already has
 * one keeps it unchanged.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import unnamed.createSmoothWakeup

object SmoothWakeupInitializer : (Alarm) -> Alarm {
    override fun invoke(alarm: Alarm) = alarm.copy(
        config = alarm.config.run {
            if (smoothWakeup == null)
                copy(smoothWakeup = createSmoothWakeup()).run {
                    copy(smoothWakeup = smoothWakeup!!.copy(enabled = false))
                }
            else this
        }

    )
}
