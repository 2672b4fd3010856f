/*
 * Sets the randomized flag on the alarm's main ringtone when it is a playlist, copying config and
 * ringtoneConfig so that other fields carry over.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone

// Only a playlist ringtone can be randomized; any other alarm is returned unchanged.
internal object SetPlaylistRandomizedRef : (Alarm, Boolean) -> Alarm by { alarm: Alarm, randomized: Boolean ->
    val ringtone = alarm.config.ringtoneConfig.ringtone
    /**
     * Because ringtone is a local val, this is check smart-casts it, so ringtone.copy below is the
     * playlist's copy.
     */
    if (ringtone is SystemPlaylistRingtone) {
        alarm.copy(
            config = alarm.config.copy(
                ringtoneConfig = alarm.config.ringtoneConfig.copy(
                    ringtone = ringtone.copy(isPlaylistRandomized = randomized)
                )
            )
        )
    } else {
        alarm
    }
}
