/*
 * True only if the alarm's ringtone is an ExtraLoudRingtone with extraLoud set; any other ringtone
 * gives false.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.ExtraLoudRingtone

object IsAlarmExtraLoudFunction : (Alarm) -> Boolean {
    override fun invoke(alarm: Alarm) = alarm.config.let {
        it.ringtoneConfig.ringtone.let {
            it is ExtraLoudRingtone && it.extraLoud
        }
    }
}
