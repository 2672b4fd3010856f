/*
 * Wraps setReminderText as an (Alarm, String) -> Alarm function object.
 */
package app.alarm.edit

import alarm.setReminderText
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object ReminderTextSetter : (Alarm, String) -> Alarm by ::setReminderText
