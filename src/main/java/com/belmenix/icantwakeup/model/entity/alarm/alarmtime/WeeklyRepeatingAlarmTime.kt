/*
 * Models an alarm that fires at one local time on a chosen set of weekdays, with an optional
 * holiday break and start delay. The private getNextAlarmTriggerTime finds the nearest selected
 * day. The public methods build on it: they shift by the start delay, push past a holiday break,
 * or skip one run by writing a one-day break. The parcel constructor and writeToParcel must keep
 * the same field order.
 */
package com.belmenix.icantwakeup.model.entity.alarm.alarmtime

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.HolidayBreak
import com.belmenix.icantwakeup.model.entity.StartDelay
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.TemporalAdjusters

@Serializable
data class WeeklyRepeatingAlarmTime(
    val daysOfWeek: Set<DayOfWeek>,
    @Contextual val time: LocalTime,
    override val holidayBreak: HolidayBreak? = null,
    override val startDelay: StartDelay? = null
) : AlarmTime() {

    /**
     * Reads fields in writeToParcel's order: the day count and day names, the serialized time,
     * then a 0/1 flag before each optional nested parcel. Changing the order on either side breaks
     * the other.
     */
    constructor(parcel: Parcel) : this(
        daysOfWeek = parcel.readInt().let { size ->
            LinkedHashSet<DayOfWeek>(size).apply { repeat(size) { add(DayOfWeek.valueOf(parcel.readString()!!)) } }
        },
        time = parcel.readSerializable() as LocalTime,
        holidayBreak = parcel.readInt().let { if (it == 0) null else HolidayBreak.CREATOR.createFromParcel(parcel) },
        startDelay = parcel.readInt().let { if (it == 0) null else StartDelay.CREATOR.createFromParcel(parcel) }
    )

    init {
        // A non-empty set means the day search below always finds a day.
        if (daysOfWeek.isEmpty()) {
            throw IllegalArgumentException("Day of week set must not be empty")
        }
    }

    /**
     * Picks the nearest selected day of week (today if [triggerTime] is still ahead, otherwise starting tomorrow)
     * and returns it at [triggerTime] in the zone of [currentTime].
     */
    private fun getNextAlarmTriggerTime(currentTime: ZonedDateTime, triggerTime: LocalTime = time): ZonedDateTime? {
        // Strict less-than means a trigger exactly at the current time counts as passed. For
        // example, Monday 07:00 with trigger 07:00 starts the search from Tuesday.
        val now: ZonedDateTime = if (currentTime.toLocalTime() < triggerTime) {
            currentTime
        } else {
            currentTime.plusDays(1)
        }

        val date: LocalDate = now.toLocalDate()

        // The sort key counts days forward from the date's weekday, modulo 7. From Friday (5),
        // Saturday (6) scores 1 and Monday (1) scores (1-5+7)%7=3, so Saturday wins.
        val day: DayOfWeek = daysOfWeek.sortedBy {
            ((it.value - date.dayOfWeek.value) + DayOfWeek.values().size) % DayOfWeek.values().size
        }.firstOrNull() ?: return null

        // nextOrSame keeps the date when it already falls on the chosen day.
        return ZonedDateTime.of(date, triggerTime, currentTime.zone).with(TemporalAdjusters.nextOrSame(day))
    }

    override fun calculateAfterHolidayBreakTriggerDateTime(origAlarmTime: ZonedDateTime, hbEnd: ZonedDateTime): ZonedDateTime? {
        // This is midnight of the day after the break ends. A trigger at exactly 00:00 is not
        // after midnight, so the search then starts one day later.
        val dayAfterEnd = hbEnd.truncatedTo(ChronoUnit.DAYS).plusDays(1)
        val localTime = origAlarmTime.toLocalTime()
        return getNextAlarmTriggerTime(dayAfterEnd, localTime)
    }

    override fun copyWithSkippedNextRun(currentTime: ZonedDateTime, accumulateHB: Boolean): AlarmTime {
        val nextTriggerTime: ZonedDateTime? = getNextAlarmTriggerTime(currentTime)
        // When accumulating over an enabled break that strictly contains the next trigger, the
        // break is extended from its start to the first run after it. Otherwise a one-day break on
        // the next trigger's date skips only that run.
        val newHolidayBreak: HolidayBreak? = when {
            nextTriggerTime == null -> null
            accumulateHB && holidayBreak?.enabled == true -> {
                val hbStart = this.getHolidayBreakStart(currentTime)
                val hbEnd = this.getHolidayBreakEnd(currentTime)

                when {
                    hbStart == null || !hbStart.isBefore(nextTriggerTime) || hbEnd == null || !hbEnd.isAfter(nextTriggerTime) -> null
                    else -> {
                        calculateAfterHolidayBreakTriggerDateTime(nextTriggerTime, hbEnd)?.let {
                            HolidayBreak(hbStart.toLocalDate(), it.toLocalDate(), true)
                        }
                    }
                }
            }
            else -> null
        } ?: nextTriggerTime?.let {
            HolidayBreak(nextTriggerTime.toLocalDate(), nextTriggerTime.toLocalDate(), true)
        } ?: return this
        return copy(holidayBreak = newHolidayBreak)
    }

    override fun getNextAlarmTime(currentTime: ZonedDateTime): ZonedDateTime? {
        val hbStart = this.getHolidayBreakStart(currentTime)
        val hbEnd = this.getHolidayBreakEnd(currentTime)

        // The delay is added to the full date-time, so 23:50 plus 20 minutes gives 00:10 of the next day.
        val delayMinutes = startDelay?.minutes ?: 0L
        // The delay is removed before the search and added back after it, so the delayed moment is
        // what gets compared to now. With time 23:50, delay 20 and now Tuesday 00:05, the search
        // starts at Monday 23:45 and yields Tuesday 00:10.
        val nextTime = getNextAlarmTriggerTime(currentTime.minusMinutes(delayMinutes))?.plusMinutes(delayMinutes) ?: return null
        // A non-null result from getAfterHolidayBreakTriggerDateTime means the run is recomputed
        // from the undelayed trigger after hbEnd, with the delay re-applied.
        val intersectionEnd: ZonedDateTime =
            getAfterHolidayBreakTriggerDateTime(origAlarmTime = nextTime, hbStart = hbStart, hbEnd = hbEnd)
                ?.let { calculateAfterHolidayBreakTriggerDateTime(nextTime.minusMinutes(delayMinutes), hbEnd!!)?.plusMinutes(delayMinutes) }
                ?: return nextTime

        return intersectionEnd
    }

    override fun getStartTimeAsHHMMString(): String {
        // Holiday break info, when present, follows the hour and minute after a semicolon.
        return getHolidayBreakInfoString()?.let {
            "${time.hour}:${time.minute}; $it"
        } ?: "${time.hour}:${time.minute}"
    }

    override fun getUnmodifiedNextAlarmTime(currentTime: ZonedDateTime): ZonedDateTime? = getNextAlarmTriggerTime(currentTime)

    override fun isSoonestAlarmWithinHolidayBreak(currentDateTime: ZonedDateTime): Boolean {
        val delayMinutes = startDelay?.minutes ?: 0L
        val triggerDateTime = getNextAlarmTriggerTime(currentDateTime.minusMinutes(delayMinutes))?.plusMinutes(delayMinutes)
        val nextDateTime = getNextAlarmTime(currentDateTime)
        // True when holiday-break handling pushed the next alarm later than the plain delayed
        // trigger.
        return nextDateTime != null && nextDateTime.isAfter(triggerDateTime)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(daysOfWeek.size)
            daysOfWeek.forEach { writeString(it.name) }
            writeSerializable(time)
            // Each optional field is preceded by a 0/1 presence flag, which the parcel constructor
            // reads.
            if (holidayBreak == null) {
                writeInt(0)
            } else {
                writeInt(1)
                holidayBreak.writeToParcel(out, flags)
            }
            if (startDelay == null) {
                writeInt(0)
            } else {
                out.writeInt(1)
                startDelay.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<WeeklyRepeatingAlarmTime> = object : Parcelable.Creator<WeeklyRepeatingAlarmTime> {
            override fun createFromParcel(parcel: Parcel) = WeeklyRepeatingAlarmTime(parcel)
            override fun newArray(size: Int): Array<WeeklyRepeatingAlarmTime?> = arrayOfNulls(size)
        }
    }
}
