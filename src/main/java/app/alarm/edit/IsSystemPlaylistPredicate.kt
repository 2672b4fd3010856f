/*
 * True when the alarm's main ringtone is a SystemPlaylistRingtone. The awake test ringtone is
 * never looked at.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone

internal object IsSystemPlaylistPredicate : (Alarm) -> Boolean by { alarm ->
    alarm.config.ringtoneConfig.ringtone is SystemPlaylistRingtone
}
