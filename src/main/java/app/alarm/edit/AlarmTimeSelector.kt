/*
 * Stateless selector that returns an alarm's configured time wherever an (Alarm) -> AlarmTime
 * function is expected.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.AlarmTime

internal object AlarmTimeSelector : (Alarm) -> AlarmTime {
    override fun invoke(alarm: Alarm): AlarmTime = alarm.config.time
}
