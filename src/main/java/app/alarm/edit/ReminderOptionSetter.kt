/*
 * Wraps setReminderOption as an (Alarm, Int) -> Alarm function object.
 */
package app.alarm.edit

import alarm.setReminderOption
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object ReminderOptionSetter : (Alarm, Int) -> Alarm by ::setReminderOption
