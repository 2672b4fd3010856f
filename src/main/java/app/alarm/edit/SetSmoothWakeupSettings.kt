/*
 * Treats wakeupIndex as seconds: 0 disables smooth wakeup, 30 enables it for 30 seconds; a missing
 * smooth wakeup stays null.
 */
package app.alarm.edit

import org.threeten.bp.Duration
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

class SetSmoothWakeupSettings(val wakeupIndex: Int) : (Alarm) -> Alarm {
    override fun invoke(alarm: Alarm) = alarm.copy(
        config = alarm.config.copy(smoothWakeup = alarm.config.smoothWakeup?.copy(
            enabled = wakeupIndex != 0,
            time = Duration.ofSeconds(wakeupIndex.toLong())
        ))
    )
}
