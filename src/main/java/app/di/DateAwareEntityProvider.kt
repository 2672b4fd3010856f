package app.di

import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime

class DateAwareEntityProvider(val di: NoArgBindingDI<Any>) : (t0.a_2) -> DateAwareEntity<t0.a_2> {

  override fun invoke(entity: t0.a_2): DateAwareEntity<t0.a_2> {
    // ZonedDateTime is resolved on each invocation; only its Instant is stored, dropping the zone.
    val dateTime = di.provider<ZonedDateTime>().invoke()
    return DateAwareEntity(entity, dateTime.toInstant())
  }
}
