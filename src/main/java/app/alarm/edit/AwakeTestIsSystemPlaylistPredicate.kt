/*
 * Tells whether the awake test ringtone, not the main ringtone, is a SystemPlaylistRingtone.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone

/**
 * With no awake test or ringtone config, the safe-call chain gives null, and null fails the is
 * check, so the result is false.
 */
internal object AwakeTestIsSystemPlaylistPredicate : (Alarm) -> Boolean by { alarm ->
    alarm.config.awakeTest?.ringtoneConfig?.ringtone is SystemPlaylistRingtone
}
