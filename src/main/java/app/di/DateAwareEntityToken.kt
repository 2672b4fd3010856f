package app.di

import app.alarm.storage.WrappedRepository
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import entity.Entity
import org.kodein.type.TypeReference

/**
 * Keeps both WrappedRepository type arguments for DateAwareEntityWrapperProvider's token.
 */
internal class DateAwareEntityToken : TypeReference<WrappedRepository<Entity, DateAwareEntity<Entity>>>()
