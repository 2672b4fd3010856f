/*
 * Sets the randomized flag on the awake test's playlist ringtone. It copies each level from the
 * alarm down to the ringtone, so the main ringtone and all other fields stay as they were.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone

// Alarms without an awake test or without a playlist ringtone in it are returned unchanged.
internal object SetAwakeTestPlaylistRandomizedRef : (Alarm, Boolean) -> Alarm by { alarm: Alarm, randomized: Boolean ->
    alarm.config.awakeTest?.let { awakeTest ->
        if (awakeTest.ringtoneConfig.ringtone is SystemPlaylistRingtone) {
            // This cast cannot fail, because the is check just above has already passed.
            val ringtone = awakeTest.ringtoneConfig.ringtone as SystemPlaylistRingtone
            alarm.copy(
                config = alarm.config.copy(
                    awakeTest = awakeTest.copy(
                        ringtoneConfig = awakeTest.ringtoneConfig.copy(
                            ringtone = ringtone.copy(isPlaylistRandomized = randomized)
                        )
                    )
                )
            )
        } else {
            // A ringtone that is not a playlist gives back the same alarm instance, not a copy.
            alarm
        }
    } ?: alarm
}
