package app.di

import app.alarm.storage.WrappedRepository
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference keeps both generic arguments of WrappedRepository at runtime.
 */
class DateAwareStoreToken : TypeReference<WrappedRepository<t0.a_2, DateAwareEntity<t0.a_2>>>()
