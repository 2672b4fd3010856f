package app.alarm.serialization

import alarmutil.snoozeEndTime
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.model.entity.alarm.SnoozeState
import kotlinx.serialization.json.Json
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * A ScheduledAlarm travels between the scheduler, the receivers, the ringing service and its
 * activities as JSON text in the "alarm" / "scheduledAlarm" extras.
 */
object AlarmIntentUtils {

    @JvmStatic
    fun serialize(scheduledAlarm: ScheduledAlarm, json: Json): String =
        json.encodeToString(ScheduledAlarm.serializer(), scheduledAlarm)

    @JvmStatic
    fun deserialize(text: String, json: Json): ScheduledAlarm =
        json.decodeFromString(ScheduledAlarm.serializer(), text)

    @JvmStatic
    fun decodeScheduledAlarm(text: String, json: Json): ScheduledAlarm = deserialize(text, json)

    /**
     * The entry snoozed from [now]: rings again at the alarm's snooze end time. A free snooze
     * counts one more consumed snooze; the original trigger time is kept from an earlier snooze.
     * Without a snooze config the entry is returned unchanged.
     */
    @JvmStatic
    fun reschedule(scheduledAlarm: ScheduledAlarm, now: ZonedDateTime, isFreeSnoozed: Boolean): ScheduledAlarm {
        val next = scheduledAlarm.alarm.snoozeEndTime(now) ?: return scheduledAlarm
        val consumed = scheduledAlarm.snoozeState?.snoozesConsumed ?: 0
        return scheduledAlarm.copy(
            snoozeState = SnoozeState(
                snoozesConsumed = if (isFreeSnoozed) consumed + 1 else consumed,
                nextAlarmTriggerInstant = next,
                alarmOriginalTriggerTime = scheduledAlarm.snoozeState?.alarmOriginalTriggerTime
                    ?: now.toLocalTime().truncatedTo(ChronoUnit.MINUTES)
            )
        )
    }
}
