/*
 * Returns the ringtone config held in the alarm's config, typed as nullable.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig

object RingtoneConfigGetter : (Alarm) -> RingtoneConfig? {
    override fun invoke(alarm: Alarm) = alarm.config.ringtoneConfig
}
