/*
 * Creates the ScheduledAlarm SimpleStorageRepository from an injected storage, with
 * ScheduledAlarmEqualityFn deciding when two stored alarms count as the same element.
 */
package app.di

import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import app.alarm.storage.SimpleStorageRepository

object ScheduledAlarmStoreProvider : (NoArgBindingDI<Any>) -> SimpleStorageRepository<ScheduledAlarm> {

  override fun invoke(di: NoArgBindingDI<Any>): SimpleStorageRepository<ScheduledAlarm> =
    SimpleStorageRepository(
      storage = di.instance(),
      compareElements = ScheduledAlarmEqualityFn
    )
}
