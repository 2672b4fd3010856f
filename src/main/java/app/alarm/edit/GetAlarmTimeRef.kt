package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import sh.t_2

/**
 * Returns the configured time exactly as stored, with no conversion.
 */
internal object GetAlarmTimeRef : (Alarm) -> t_2 by { it.config.time }
