/*
 * Extension functions that derive changed copies of an Alarm (start delay removed, holiday break
 * set or cleared, enabled state toggled with rescheduling) and answer questions about its next
 * ring time, reminder and snooze end. Each modifier matches the config's time against the three
 * known time types and copies it with one field changed. Any other time type makes the modifier
 * return the alarm unchanged. setEnabledAndReschedule ends by calling clearPassedHolidayBreak, so
 * toggling also drops a break that has already ended.
 */
package alarmutil

import com.belmenix.icantwakeup.model.entity.HolidayBreak
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotZonedAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZonedDateTime

import org.threeten.bp.temporal.ChronoUnit

/** Returns a copy of the alarm whose time has no start delay. */
internal fun Alarm.copyTime() : Alarm {
    val time = config.time
    // Time types other than the three listed yield null, and the elvis then returns the original
    // alarm untouched.
    val t = when(time){
        is OneShotLocalAlarmTime -> time.copy(startDelay = null)
        is OneShotZonedAlarmTime -> time.copy(startDelay = null)
        is WeeklyRepeatingAlarmTime -> time.copy(startDelay = null)
        else -> null
    } ?: return this

    return copy(config = config.copy(time = t))
}

/**
 * Changes the enabled state; when enabling, one-shot alarm times that are no longer ahead
 * of [nowZonedDateTime] are moved forward. Returns the alarm unchanged if the state is already set.
 */
internal fun Alarm.setEnabledAndReschedule(
    enabled: Boolean,
    nowZonedDateTime: ZonedDateTime
): Alarm = takeIf { it.enabled != enabled }?.copy(enabled = enabled)?.run {
    // Disabling skips all time adjustment, so r is just the copy with enabled set to false.
    val r = when {
        enabled -> {
            // First pass, for one-shot times only: a time whose next occurrence is at least one
            // day after now is moved back exactly one day. For example, with now Monday 08:00 and
            // next occurrence Wednesday 07:00, subtracting a day gives Tuesday 07:00, which is not
            // before now, so the time becomes Tuesday 07:00.
            val adjusted = copy(
                config = config.copy(
                    time = when (val time = config.time) {
                        is WeeklyRepeatingAlarmTime -> time
                        else -> time.takeIf {
                            // A next alarm time of null fails this check, so that time is moved
                            // one day back.
                            it.getNextAlarmTime(nowZonedDateTime)?.minusDays(1)?.isBefore(nowZonedDateTime) == true
                        } ?: when (time) {
                            is OneShotLocalAlarmTime -> time.copy(alarmTime = time.alarmTime.minusDays(1))
                            is OneShotZonedAlarmTime -> time.copy(alarmTime = time.alarmTime.minusDays(1))
                            else -> time
                        }
                    }
                )
            )

            // A one-shot time that is not in the future is set to today, or tomorrow if already passed
            adjusted.copy(
                config = adjusted.config.copy(
                    time = when (val time = adjusted.config.time) {
                        is WeeklyRepeatingAlarmTime -> time
                        else -> time.takeIf { it.getNextAlarmTime(nowZonedDateTime)?.isAfter(nowZonedDateTime) == true }
                            ?: when (time) {
                                is OneShotLocalAlarmTime -> time.copy(
                                    alarmTime = LocalDateTime.of(
                                        nowZonedDateTime.toLocalDate(),
                                        time.alarmTime.toLocalTime()
                                    ).let { alarmTime ->
                                        if (!alarmTime.isBefore(nowZonedDateTime.toLocalDateTime())) alarmTime
                                        else alarmTime.plusDays(1)
                                    }
                                )
                                is OneShotZonedAlarmTime -> time.copy(
                                    alarmTime = ZonedDateTime.of(
                                        nowZonedDateTime.toLocalDate(),
                                        time.alarmTime.toLocalTime(),
                                        time.alarmTime.zone
                                    ).let { alarmTime ->
                                        if (!alarmTime.isBefore(nowZonedDateTime)) alarmTime
                                        else alarmTime.plusDays(1)
                                    }
                                )
                                else -> time
                            }
                    }
                )
            )
        }
        else -> this
    }

    // This runs for both enabling and disabling, so an expired holiday break is removed whenever
    // the state actually changes.
    r.clearPassedHolidayBreak(nowZonedDateTime)
} ?: this

/**
 * Wraps the alarm with null as the second constructor argument.
 */
internal fun Alarm.toScheduledAlarm() = ScheduledAlarm(this, null)

/**
 * Passing null removes any holiday break. Time types other than the three listed return the alarm
 * unchanged.
 */
internal fun Alarm.withHolidayBreak(holidayBreak: HolidayBreak?): Alarm {
    val time = config.time
    val t = when (time) {
        is OneShotLocalAlarmTime -> time.copy(holidayBreak = holidayBreak)

        is OneShotZonedAlarmTime -> time.copy(holidayBreak = holidayBreak)
        is WeeklyRepeatingAlarmTime -> time.copy(holidayBreak = holidayBreak)
        else -> null
    } ?: return this

    return copy(config = config.copy(time = t))
}


/** Removes the holiday break once its end date lies before the date of [currentDateTime]. */
internal fun Alarm.clearPassedHolidayBreak(currentDateTime: ZonedDateTime): Alarm =
    this.config.time.holidayBreak?.end?.isBefore(currentDateTime.toLocalDate())?.takeIf { it }
        ?.let {
            // This block is reached only when a break exists, it has an end date, and that end is
            // strictly before today. A break ending today is kept until the next day.
            val time = this@clearPassedHolidayBreak.config.time
            val t = when (time) {
                is OneShotZonedAlarmTime -> time.copy(
                    holidayBreak = null
                )
                is OneShotLocalAlarmTime -> time.copy(
                    holidayBreak = null
                )
                is WeeklyRepeatingAlarmTime -> time.copy(
                    holidayBreak = null
                )
                else -> null
            } ?: return this@clearPassedHolidayBreak

            copy(config = config.copy(time = t))
        } ?: this

/**
 * Returns true only for an enabled alarm whose next alarm time exists and is not after now. A null
 * next time yields false.
 */
internal fun Alarm.isUpcoming(now: ZonedDateTime?) =
    enabled && config.time.getNextAlarmTime()?.isAfter(now) == false

/**
 * A missing reminder config counts as disabled.
 */
internal fun Alarm.isReminderEnabled(): Boolean = config.reminder?.enabled ?: false

internal val Alarm.hasStartDelay get() = config.time.startDelay != null

internal fun Alarm.nextAlarmTimeAfter(nowDateTime: ZonedDateTime): ZonedDateTime? =
    config.time.getNextAlarmTime(nowDateTime)?.let {
        // A next time equal to nowDateTime is treated like a past one and gives null.
        when {
            it.isAfter(nowDateTime) -> it
            else -> null
        }
    }

/** Rounds [nowDateTime] to the nearest minute and adds the snooze duration. */
internal fun Alarm.snoozeEndTime(nowDateTime: ZonedDateTime): Instant? =
    config.snooze?.let { snooze ->
        val roundedNow =
            if (nowDateTime.second >= 30) nowDateTime.plusMinutes(1) else nowDateTime
        // Integer division drops leftover seconds, so a 90-second snooze adds 1 minute. With now
        // 07:15:40 and a 300-second snooze, rounding gives 07:16:40, truncation gives 07:16, and
        // the result is 07:21.
        roundedNow.truncatedTo(ChronoUnit.MINUTES).plusMinutes(snooze.snoozeDuration.seconds / 60)
            .toInstant()
    }
