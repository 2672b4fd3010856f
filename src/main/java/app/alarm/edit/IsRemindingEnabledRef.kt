package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Reports the reminder's enabled flag; an alarm with no reminder counts as disabled.
 */
internal object IsRemindingEnabledRef : (Alarm) -> Boolean by { alarm: Alarm ->
    alarm.config.reminder?.enabled ?: false
}
