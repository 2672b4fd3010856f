package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Copies the alarm, passing name as the first positional argument of config.copy.
 */
internal object SetAlarmNameRef : (Alarm, String) -> Alarm by { alarm: Alarm, name: String ->
    alarm.copy(config = alarm.config.copy(name))
}
