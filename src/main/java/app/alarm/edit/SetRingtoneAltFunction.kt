/*
 * Function object that forwards (alarm, ringtone) to Alarm.setRingtone and returns the resulting
 * alarm.
 */
package app.alarm.edit

import alarm.setRingtone
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

object SetRingtoneAltFunction : (Alarm, Ringtone) -> Alarm by Alarm::setRingtone
