/*
 * Function object that delegates (alarm, ringtone) calls to Alarm.setAwakeTestRingtone and returns
 * its result.
 */
package app.alarm.edit

import alarm.setAwakeTestRingtone
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

object SetAwakeRingtoneAltFunction : (Alarm, Ringtone) -> Alarm by Alarm::setAwakeTestRingtone
