package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Sets vibration on the awake test's ringtone config only. With no awake test, the copied alarm
 * keeps awakeTest null, and the main ringtone is left alone.
 */
internal object SetAwakeTestWithVibrationRef : (Alarm, Boolean) -> Alarm by { alarm: Alarm, enabled: Boolean ->
    val config = alarm.config
    alarm.copy(
        config = config.copy(
            awakeTest = config.awakeTest?.let {
                it.copy(ringtoneConfig = it.ringtoneConfig.copy(vibrationEnabled = enabled))
            }
        )
    )
}
