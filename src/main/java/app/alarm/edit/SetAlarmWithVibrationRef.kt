package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Rebuilds the alarm through nested copies so that only the main ringtone config's vibration flag
 * changes and every other field carries over.
 */
internal object SetAlarmWithVibrationRef : (Alarm, Boolean) -> Alarm by { alarm: Alarm, enabled: Boolean ->
    val config = alarm.config
    alarm.copy(
        config = config.copy(
            ringtoneConfig = config.ringtoneConfig.copy(vibrationEnabled = enabled)
        )
    )
}
