/*
 * Wraps getSnoozeTimeInMinutes, so invoking it returns that function's minute count for the alarm.
 */
package app.alarm.edit

import alarm.getSnoozeTimeInMinutes
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object SnoozeTimeInMinutesGetter : (Alarm) -> Int by ::getSnoozeTimeInMinutes
