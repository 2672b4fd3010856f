package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Reports the snooze enabled flag; an alarm with no snooze config counts as off.
 */
internal object IsSnoozeEnabledRef : (Alarm) -> Boolean by { alarm: Alarm ->
    alarm.config.snooze?.enabled ?: false
}
