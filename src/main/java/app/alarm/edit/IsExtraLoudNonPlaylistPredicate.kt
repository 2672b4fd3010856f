/*
 * Checks the main ringtone config, not the awake test one.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.ExtraLoudRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone

/**
 * True only when the ringtone is an ExtraLoudRingtone and is not a SystemPlaylistRingtone. A
 * playlist ringtone gives false even if it also counts as extra loud.
 */
internal object IsExtraLoudNonPlaylistPredicate : (Alarm) -> Boolean by { alarm ->
    alarm.config.ringtoneConfig.ringtone !is SystemPlaylistRingtone &&
        alarm.config.ringtoneConfig.ringtone is ExtraLoudRingtone
}
