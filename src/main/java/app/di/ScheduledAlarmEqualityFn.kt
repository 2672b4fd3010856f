/*
 * Equality for ScheduledAlarm through its equals; the scheduled-alarm repository uses it to match
 * elements.
 */
package app.di

import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

object ScheduledAlarmEqualityFn : (ScheduledAlarm, ScheduledAlarm) -> Boolean {

  override fun invoke(alarm: ScheduledAlarm, other: ScheduledAlarm): Boolean = alarm == other
}
