package app.di

import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference keeps the nested Set and DateAwareEntity arguments at runtime.
 */
class AlarmHistoryToken : TypeReference<ValueStorage<Set<DateAwareEntity<t0.a_2>>>>()
