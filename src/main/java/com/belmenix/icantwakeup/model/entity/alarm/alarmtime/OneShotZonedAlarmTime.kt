/*
 * Models a single alarm at one fixed zoned date-time, with an optional start delay and holiday
 * break. getNextAlarmTime adds the delay and then lets the inherited holiday-break helpers move
 * the trigger. isSoonestAlarmWithinHolidayBreak compares that result with the time that has only
 * the delay applied. copyWithSkippedNextRun skips the coming run by storing a holiday break over
 * it rather than by changing alarmTime.
 */
package com.belmenix.icantwakeup.model.entity.alarm.alarmtime

import com.belmenix.icantwakeup.model.entity.HolidayBreak
import com.belmenix.icantwakeup.model.entity.StartDelay
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

@Parcelize
@Serializable
data class OneShotZonedAlarmTime(
    @Contextual val alarmTime: ZonedDateTime,
    override val holidayBreak: HolidayBreak? = null,
    override val startDelay: StartDelay? = null
) : AlarmTime() {
    /**
     * Hour and minute are not zero-padded, so 7:05 renders as "7:5"; the holiday-break text is
     * appended after a semicolon when present.
     */
    override fun getStartTimeAsHHMMString(): String {
        // A local copy lets the nullable result smart-cast to non-null.
        val holidayBreakInfoString = getHolidayBreakInfoString()
        return if (holidayBreakInfoString != null) {
            "${alarmTime.hour}:${alarmTime.minute}; $holidayBreakInfoString"
        } else {
            "${alarmTime.hour}:${alarmTime.minute}"
        }
    }

    override fun getUnmodifiedNextAlarmTime(currentTime: ZonedDateTime): ZonedDateTime? {
        // Ignores currentTime, the start delay and any holiday break, so a past alarmTime is
        // returned as is.
        return alarmTime
    }

    override fun calculateAfterHolidayBreakTriggerDateTime(origAlarmTime: ZonedDateTime, hbEnd: ZonedDateTime): ZonedDateTime {
        // Keeps the original clock time and zone but moves the date to the day after hbEnd's date,
        // e.g. a break ending Friday 18:00 with a 07:30 alarm gives Saturday 07:30.
        return ZonedDateTime.of(
            hbEnd.plusDays(1).toLocalDate(),
            origAlarmTime.toLocalTime(),
            origAlarmTime.zone
        )
    }

    override fun copyWithSkippedNextRun(currentTime: ZonedDateTime, accumulateHB: Boolean): AlarmTime = copy(
        // Next trigger time, moved to the following day when the alarm time has already passed
        holidayBreak = alarmTime
            .let { if (it.isBefore(currentTime)) it.plusDays(1) else it }
            .let { nextAlarm ->
                nextAlarm
                    .takeIf { !(!accumulateHB || holidayBreak?.enabled != true) }
                    ?.let {
                        // Runs only when accumulateHB is true and the current break is enabled;
                        // the double negation above is equivalent to that.
                        val holidayBreakStart = getHolidayBreakStart(currentTime)
                        val holidayBreakEnd = getHolidayBreakEnd(currentTime)

                        // Both bounds are strict, so an alarm exactly at the break start or end is
                        // not treated as inside it.
                        if (holidayBreakStart != null && holidayBreakStart.isBefore(nextAlarm) &&
                            holidayBreakEnd != null && holidayBreakEnd.isAfter(nextAlarm)
                        ) {
                            // Extends the break from its existing start date to the day after its
                            // end, so the skipped run is covered too.
                            calculateAfterHolidayBreakTriggerDateTime(nextAlarm, holidayBreakEnd)?.let {
                                HolidayBreak(
                                    holidayBreakStart.toLocalDate(),
                                    it.toLocalDate(),
                                    true
                                )
                            }
                        } else {
                            // Returning null here falls through to the elvis below, which builds a
                            // break covering only nextAlarm's date.
                            null
                        }
                    }
                    ?: nextAlarm?.let { a ->
                        HolidayBreak(
                            a.toLocalDate(),
                            a.toLocalDate(),
                            true
                        )
                    }
            }
    )

    override fun getNextAlarmTime(currentTime: ZonedDateTime): ZonedDateTime {
        val holidayBreakStart = getHolidayBreakStart(currentTime)
        val holidayBreakEnd = getHolidayBreakEnd(currentTime)
        // Adds the start delay in minutes before the holiday-break check, so the break check sees
        // the delayed time.
        val startDelayApplied = startDelay?.let { alarmTime.plusMinutes(it.minutes) }
        return (startDelayApplied ?: alarmTime).let { afterDelay ->
            getAfterHolidayBreakTriggerDateTime(
                afterDelay,
                holidayBreakStart,
                holidayBreakEnd
            ) ?: afterDelay
        }
    }

    override fun isSoonestAlarmWithinHolidayBreak(currentDateTime: ZonedDateTime): Boolean {
        val startDelayApplied = startDelay?.let { alarmTime.plusMinutes(it.minutes) }
        val delayedAlarmTime = (startDelayApplied ?: alarmTime)
        // True only when the holiday-break helper returned a time later than the delayed alarm.
        return getNextAlarmTime(currentDateTime).isAfter(delayedAlarmTime)
    }
}
