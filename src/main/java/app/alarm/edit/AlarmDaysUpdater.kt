/*
 * Turns a tapped day into a new alarm schedule. A weekly alarm gains or loses that day, and
 * becomes a one-shot alarm when no day remains. A one-shot alarm becomes weekly on that day alone.
 * The current time comes from the fragment's clock function, and only the alarm's config is
 * replaced.
 */
package app.alarm.edit

import alarm.dateTime
import app.daysofweek.DayOfWeekItem
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotZonedAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import org.threeten.bp.LocalDateTime

internal class AlarmDaysUpdater(private val dayState: DayOfWeekItem, private val fragment: AlarmEditFragment) : (Alarm) -> Alarm {

    override fun invoke(alarm: Alarm): Alarm {
        val day = dayState.data

        // Read once so that every comparison in the one-shot fallback uses the same instant.
        val now = fragment.nowZonedDateTime.invoke()

        // The branch depends on the current time kind. Non-weekly local or zoned one-shot times
        // become weekly on the tapped day, keeping the clock time through toLocalTime and the
        // holiday break. Any other kind throws IllegalArgumentException.
        val newConfig = when(alarm.config.time) {
            is WeeklyRepeatingAlarmTime -> {
                // still weekly repeatable; just update the days
                val newDays = if (day in alarm.config.time.daysOfWeek) {
                    // Tapping a day already in the set removes it, otherwise the day is added:
                    // with {MON, WED}, tapping WED gives {MON} and tapping FRI gives {MON, WED,
                    // FRI}.
                    alarm.config.time.daysOfWeek.minusElement(day)
                } else {
                    alarm.config.time.daysOfWeek.plusElement(day)
                }
                // Removing the last selected day leaves an empty set, which selects the one-shot
                // fallback below.
                if (newDays.isNotEmpty()) {
                    alarm.config.copy(
                        time = alarm.config.time.copy(
                            daysOfWeek = newDays
                        )
                    )
                } else {
                    // no days left: set the type to one shot
                    // at the alarm time today, shifted by a day when it falls outside the next day
                    val time = OneShotLocalAlarmTime(
                        LocalDateTime.of(now.toLocalDate(), alarm.config.time.dateTime).let {
                            // Today's date at the alarm's clock time moves to tomorrow if it is
                            // strictly before now. At 22:00, an alarm at 07:00 becomes tomorrow
                            // 07:00, while one at 23:00 stays today.
                            when {
                                it.isBefore(now.toLocalDateTime()) -> it.plusDays(1)
                                it.isAfter(now.toLocalDateTime().plusDays(1)) -> it.minusDays(1)
                                else -> it
                            }
                        },
                        alarm.config.time.holidayBreak
                    )
                    // The holiday break of the weekly time carries over into the one-shot time.
                    alarm.config.copy(
                        time = time,
                    )
                }
            }
            else -> {
                // convert to weekly repeatable
                alarm.config.copy(
                    time = when(alarm.config.time) {
                        is OneShotLocalAlarmTime -> WeeklyRepeatingAlarmTime(
                            setOf(day),
                            alarm.config.time.alarmTime.toLocalTime(),
                            alarm.config.time.holidayBreak
                        )
                        is OneShotZonedAlarmTime -> WeeklyRepeatingAlarmTime(
                            setOf(day),
                            alarm.config.time.alarmTime.toLocalTime(),
                            alarm.config.time.holidayBreak
                        )
                        is WeeklyRepeatingAlarmTime -> alarm.config.time.copy(
                            daysOfWeek = setOf(day)
                        )
                        else -> throw IllegalArgumentException("Unsupported conversion from ${alarm.config.time}")
                    }
                )
            }
        }

        // Every other field of the alarm is kept as it was.
        return alarm.copy(
            config = newConfig
        )
    }

}
