package app.alarm.edit

import alarm.setSnoozeTime
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Singleton wrapping setSnoozeTime so it can be passed wherever an (Alarm, Int) -> Alarm is
 * expected.
 */
object SetSnoozeTimeFunction : (Alarm, Int) -> Alarm by ::setSnoozeTime
