package app.alarm.edit

import alarm.setAwakeTestRingtone
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

/**
 * Singleton wrapping setAwakeTestRingtone for use as a function value.
 */
object SetAwakeRingtoneFunction : (Alarm, Ringtone) -> Alarm by Alarm::setAwakeTestRingtone
