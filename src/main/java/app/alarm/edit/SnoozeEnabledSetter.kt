/*
 * The extension reference makes the receiver alarm the first argument and the Boolean the second.
 */
package app.alarm.edit

import alarm.setSnoozeEnabled
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object SnoozeEnabledSetter : (Alarm, Boolean) -> Alarm by Alarm::setSnoozeEnabled
