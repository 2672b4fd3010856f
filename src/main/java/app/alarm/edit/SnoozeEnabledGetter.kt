/*
 * Reads the snooze enabled flag, treating an alarm without a snooze config as disabled.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object SnoozeEnabledGetter : (Alarm) -> Boolean {
    override fun invoke(alarm: Alarm): Boolean = alarm.config.snooze?.enabled ?: false
}
