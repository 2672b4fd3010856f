/*
 * Delegates each (alarm, ringtone) call to the setRingtone extension through interface delegation.
 */
package app.alarm.edit

import alarm.setRingtone
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

object SetRingtoneFunction : (Alarm, Ringtone) -> Alarm by Alarm::setRingtone
