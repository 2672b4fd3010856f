/*
 * Wraps getReminderOptionOrdinal, so invoking it returns that function's Int for the alarm.
 */
package app.alarm.edit

import alarm.getReminderOptionOrdinal
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object ReminderModeOrdinalGetter : (Alarm) -> Int by ::getReminderOptionOrdinal
