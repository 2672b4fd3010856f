/*
 * Checks whether the awake test ringtone counts as extra loud.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.ExtraLoudRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone

/**
 * With no awake test, both sides see null: null passes the !is SystemPlaylistRingtone check but
 * fails is ExtraLoudRingtone, so the result is false.
 */
internal object IsExtraLoudRingtonePredicate : (Alarm) -> Boolean by { alarm ->
    alarm.config.awakeTest?.ringtoneConfig?.ringtone !is SystemPlaylistRingtone &&
        alarm.config.awakeTest?.ringtoneConfig?.ringtone is ExtraLoudRingtone
}
