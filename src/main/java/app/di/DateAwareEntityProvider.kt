/*
 * Wraps a DocumentFile in a DateAwareEntity stamped with the Instant of a ZonedDateTime taken from
 * DI.
 */
package app.di

import androidx.documentfile.provider.DocumentFile
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime

class DateAwareEntityProvider(val di: NoArgBindingDI<Any>) : (DocumentFile) -> DateAwareEntity<DocumentFile> {

  override fun invoke(entity: DocumentFile): DateAwareEntity<DocumentFile> {
    // The time is resolved through a provider on each call rather than captured once, so each
    // wrapped file gets its own timestamp.
    val dateTime = di.provider<ZonedDateTime>().invoke()
    return DateAwareEntity(entity, dateTime.toInstant())
  }
}
