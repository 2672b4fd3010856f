/*
 * Reads the name of the alarm's main ringtone. The result is typed String?, so it may be null.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object RingtoneNameGetter : (Alarm) -> String? by { alarm ->
    alarm.config.ringtoneConfig.ringtone.ringtoneName
}
