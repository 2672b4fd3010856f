/*
 * Returns a copy of the alarm with the awake test ringtone volume replaced; an alarm without an
 * awake test comes back with awakeTest still null.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume

object SetAwakeTestVolume : (Alarm, BasicVolume) -> Alarm {
    override fun invoke(alarm: Alarm, volume: BasicVolume) =
        alarm.copy(
            config = alarm.config.copy(awakeTest = alarm.config.awakeTest?.let { awakeTest ->
                awakeTest.copy(
                    ringtoneConfig = awakeTest.ringtoneConfig.copy(
                        volumeInfo = volume
                    )
                )
            })
        )
}
