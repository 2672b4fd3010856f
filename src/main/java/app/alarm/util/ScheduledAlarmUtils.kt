package app.alarm.util

import app.alarm.serialization.AlarmIntentUtils
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import kotlinx.serialization.json.Json
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/** The JSON text sent as the "alarm" extra; its hash is the PendingIntent request code. */
fun ScheduledAlarm.serialize(json: Json): String = AlarmIntentUtils.serialize(this, json)

/**
 * When this entry rings next: the snooze instant, else the awake test instant, else the alarm's
 * next time after [now]; null when the alarm has no next time.
 */
fun ScheduledAlarm.nextTrigger(now: ZonedDateTime, zoneId: ZoneId): ZonedDateTime? = when {
    snoozeState != null -> ZonedDateTime.ofInstant(snoozeState.nextAlarmTriggerInstant, zoneId)
    awakeTestState != null -> ZonedDateTime.ofInstant(awakeTestState.nextTriggerInstant, zoneId)
    else -> alarm.config.time.getNextAlarmTime(now)
}
