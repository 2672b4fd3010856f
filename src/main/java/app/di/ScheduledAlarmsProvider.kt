/*
 * Builds ScheduledAlarmSetStorage from the instance tagged "scheduled_alarms" plus one untagged
 * instance, both resolved from DI when created.
 */
package app.di

import alarmutil.ScheduledAlarmSetStorage
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

object ScheduledAlarmsProvider : (NoArgBindingDI<Any>) -> ScheduledAlarmSetStorage {

  override fun invoke(di: NoArgBindingDI<Any>): ScheduledAlarmSetStorage {
    return ScheduledAlarmSetStorage(
      di.instance("scheduled_alarms"),
      di.instance()
    )
  }
}
