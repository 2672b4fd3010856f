/*
 * Wraps getReminderText, so invoking it returns that function's String for the alarm.
 */
package app.alarm.edit

import alarm.getReminderText
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object ReminderTextGetter : (Alarm) -> String by ::getReminderText
