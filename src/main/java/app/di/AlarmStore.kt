/*
 * Repository of Alarm values kept as one set in a ValueStorage; all of its behaviour comes from
 * IndistinctAlarmRepository.
 */
package app.di

import app.alarm.storage.IndistinctAlarmRepository
import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal class AlarmStore(
    storage: ValueStorage<Set<Alarm>>,
) : IndistinctAlarmRepository<Alarm>(
    storage = storage
)
