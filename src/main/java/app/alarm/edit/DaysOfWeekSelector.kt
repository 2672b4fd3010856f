/*
 * Gets the selected weekdays from an alarm time.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.AlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime

/**
 * Alarm times other than WeeklyRepeatingAlarmTime give an empty set, so callers never get null.
 */
internal object DaysOfWeekSelector : (AlarmTime) -> Set<*> by { alarmTime ->
    when (alarmTime) {
        is WeeklyRepeatingAlarmTime -> alarmTime.daysOfWeek
        else -> emptySet<Any>()
    }
}
