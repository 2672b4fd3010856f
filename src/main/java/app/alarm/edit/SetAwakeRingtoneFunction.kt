package app.alarm.edit

import alarm.setAwakeRingtone
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

/**
 * Singleton wrapping setAwakeRingtone for use as a function value.
 */
object SetAwakeRingtoneFunction : (Alarm, Ringtone) -> Alarm by ::setAwakeRingtone
