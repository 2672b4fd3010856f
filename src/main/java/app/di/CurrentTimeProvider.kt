/*
 * Binding function that reads the wall clock on each invoke and ignores its DI builder. The
 * instant comes from System.currentTimeMillis, so the result has only millisecond precision.
 */
package app.di

import org.kodein.di.bindings.NoArgBindingDI
import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

object CurrentTimeProvider : (NoArgBindingDI<Any>) -> ZonedDateTime {
    override fun invoke(builder: NoArgBindingDI<Any>): ZonedDateTime {
        // Current time in the system default zone
        val clock = Clock.systemDefaultZone()
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(System.currentTimeMillis()), clock.zone)
    }
}
