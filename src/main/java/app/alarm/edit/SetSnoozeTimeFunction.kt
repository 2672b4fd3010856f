package app.alarm.edit

import alarm.setSnoozeDuration
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Singleton wrapping setSnoozeDuration so it can be passed wherever an (Alarm, Int) -> Alarm is
 * expected.
 */
object SetSnoozeTimeFunction : (Alarm, Int) -> Alarm by Alarm::setSnoozeDuration
