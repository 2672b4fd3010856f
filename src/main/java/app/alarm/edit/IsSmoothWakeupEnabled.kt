/*
 * True only when the alarm has a smooth wakeup that is enabled.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

object IsSmoothWakeupEnabled : (Alarm) -> Boolean {
    override fun invoke(alarm: Alarm) = alarm.config.smoothWakeup?.enabled ?: false
}
