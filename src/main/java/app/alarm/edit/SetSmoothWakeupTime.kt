/*
 * Sets only the smooth wakeup duration in seconds, leaving its enabled flag alone; with no smooth
 * wakeup, nothing changes.
 */
package app.alarm.edit

import org.threeten.bp.Duration
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

object SetSmoothWakeupTime : (Alarm, Int) -> Alarm {
    override fun invoke(alarm: Alarm, duration: Int) =
        alarm.copy(config = alarm.config.run {
            copy(
                smoothWakeup = smoothWakeup?.copy(time = Duration.ofSeconds(duration.toLong()))
            )
        })
}
