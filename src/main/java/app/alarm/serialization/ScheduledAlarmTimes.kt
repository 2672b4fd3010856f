package app.alarm.serialization

import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * The earliest snooze or awake-test trigger after [now], in [zone]; null when there is none.
 */
fun ScheduledAlarm.nextTriggerTime(now: ZonedDateTime, zone: ZoneId): ZonedDateTime? =
    listOfNotNull(snoozeState?.nextAlarmTriggerInstant, awakeTestState?.nextTriggerInstant)
        .filter { it.isAfter(now.toInstant()) }
        .minOrNull()
        ?.let { ZonedDateTime.ofInstant(it, zone) }

/**
 * Like Alarm.isUpcoming: true when the snoozed ring time is not after [now].
 */
fun ScheduledAlarm.isSnoozeUpcoming(now: ZonedDateTime): Boolean =
    snoozeState?.nextAlarmTriggerInstant?.isAfter(now.toInstant()) == false
