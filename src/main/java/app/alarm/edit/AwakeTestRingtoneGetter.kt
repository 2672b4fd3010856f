/*
 * Reads an alarm's awake-test ringtone config, giving null when no awake test is set.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig

object AwakeTestRingtoneGetter : (Alarm) -> RingtoneConfig? {
    override fun invoke(alarm: Alarm) = alarm.config.awakeTest?.ringtoneConfig
}
