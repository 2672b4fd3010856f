package app.alarm.edit

import alarm.setAwakeTestEnabled
import alarm.setReminderEnabled
import alarm.setSmoothWakeupEnabled
import alarm.setSnoozeEnabled
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.ExtraLoudRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone

fun getAlarmName(alarm: Alarm): String = alarm.config.name

/**
 * Only an ExtraLoudRingtone is changed; any other alarm is returned unchanged.
 */
fun setAlarmExtraLoud(alarm: Alarm, extraLoud: Boolean): Alarm {
    val ringtone = alarm.config.ringtoneConfig.ringtone as? ExtraLoudRingtone ?: return alarm
    return alarm.copy(
        config = alarm.config.copy(
            ringtoneConfig = alarm.config.ringtoneConfig.copy(ringtone = ringtone.copy(extraLoud = extraLoud))
        )
    )
}

fun isPlaylistRandomized(alarm: Alarm): Boolean =
    (alarm.config.ringtoneConfig.ringtone as? SystemPlaylistRingtone)?.isPlaylistRandomized ?: false

/**
 * The awake test delay in minutes (the unit AwakeTestDelaySetter takes); 0 without an awake test.
 */
fun getAwakeTestInterval(alarm: Alarm): Int = alarm.config.awakeTest?.delay?.toMinutes()?.toInt() ?: 0

/**
 * The awake test length in seconds (the unit AwakeTestDurationSetter takes); 0 without an awake test.
 */
fun getAwakeTestDuration(alarm: Alarm): Int = alarm.config.awakeTest?.time?.seconds?.toInt() ?: 0

fun isSmoothWakeupDuringTasks(alarm: Alarm): Boolean = alarm.config.smoothWakeup?.smoothDuringTasks ?: false

/**
 * Does nothing when smoothWakeup is null.
 */
fun setSmoothWakeupDuringTasks(alarm: Alarm, enabled: Boolean): Alarm =
    alarm.copy(config = alarm.config.copy(smoothWakeup = alarm.config.smoothWakeup?.copy(smoothDuringTasks = enabled)))

fun enableSnooze(alarm: Alarm): Alarm = alarm.setSnoozeEnabled(true)

fun enableReminder(alarm: Alarm): Alarm = alarm.setReminderEnabled(true)

fun enableAwakeTesting(alarm: Alarm): Alarm = alarm.setAwakeTestEnabled(true)

fun enableSmoothWakeup(alarm: Alarm): Alarm = alarm.setSmoothWakeupEnabled(true)
