package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.ExtraLoudRingtone

/**
 * True only when the awake test's ringtone is an ExtraLoudRingtone with extraLoud set; anything
 * else, including no awake test, gives false.
 */
internal object IsAwakeTestRingtoneExtraLoudRef : (Alarm) -> Boolean by { alarm: Alarm ->
    (alarm.config.awakeTest?.ringtoneConfig?.ringtone as? ExtraLoudRingtone)?.extraLoud == true
}
