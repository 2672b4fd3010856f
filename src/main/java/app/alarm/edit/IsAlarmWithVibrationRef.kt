package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Reports whether the alarm's main ringtone config has vibration enabled.
 */
internal object IsAlarmWithVibrationRef : (Alarm) -> Boolean by { alarm: Alarm ->
    alarm.config.ringtoneConfig.vibrationEnabled
}
