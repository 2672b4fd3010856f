package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Reports vibration for the awake test's own ringtone config, not the main ringtone; false without
 * an awake test.
 */
internal object IsAwakeTestWithVibrationRef : (Alarm) -> Boolean by { alarm: Alarm ->
    alarm.config.awakeTest?.ringtoneConfig?.vibrationEnabled ?: false
}
