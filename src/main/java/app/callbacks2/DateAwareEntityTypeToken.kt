/*
 * Captures the nested WrappedRepository<Entity, DateAwareEntity<Entity>> as one type, so both type
 * arguments reach Kodein at runtime.
 */
package app.callbacks2

import app.alarm.storage.WrappedRepository
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import model.Entity
import org.kodein.type.TypeReference

class DateAwareEntityTypeToken : TypeReference<WrappedRepository<Entity, DateAwareEntity<Entity>>>()
