package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.AlarmTime

/**
 * Reads the alarm's time from its config as a reusable function object.
 */
internal object GetAlarmTimeRef : (Alarm) -> AlarmTime by { it.config.time }
