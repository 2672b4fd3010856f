/*
 * Kodein factory creator: given a ChronoUnit, it builds a LocalTimePrecision from that unit and a
 * ZonedDateTime provider taken from the container.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import time.LocalTimePrecision
import org.kodein.di.bindings.BindingDI
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

object PrecisionDoubleProvider : (BindingDI<*>, ChronoUnit) -> LocalTimePrecision {

    override fun invoke(binding: BindingDI<*>, precision: ChronoUnit): LocalTimePrecision {
        val directDi = binding.directDI
        val timeToken = typeToken(StateToken().superType) as JVMTypeToken<ZonedDateTime>
        // Provider returns a function, so the ZonedDateTime binding is retrieved on each call of
        // that function rather than once here.
        val timeProvider = directDi.Provider(GenericJVMTypeTokenDelegate(timeToken, ZonedDateTime::class.java), null)
        return LocalTimePrecision(timeProvider, precision)
    }
}
