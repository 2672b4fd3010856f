/*
 * Returns a copy of the alarm with only the main ringtone's volume replaced, rebuilding config and
 * ringtoneConfig along the way.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume

object SetAlarmVolume : (Alarm, BasicVolume) -> Alarm {
    override fun invoke(alarm: Alarm, volume: BasicVolume) =
        alarm.copy(config = alarm.config.run {
            copy(ringtoneConfig = ringtoneConfig.copy(volumeInfo = volume))
        })
}
