package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone

/**
 * True only when the awake test's ringtone is a SystemPlaylistRingtone marked randomized; no awake
 * test or any other ringtone type gives false.
 */
internal object IsAwakeTestPlaylistRandomizedRef : (Alarm) -> Boolean by { alarm: Alarm ->
    (alarm.config.awakeTest?.ringtoneConfig?.ringtone as? SystemPlaylistRingtone)?.isPlaylistRandomized ?: false
}
