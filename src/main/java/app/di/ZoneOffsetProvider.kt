/*
 * Derives a ZoneOffset from the untagged ZonedDateTime, resolved through ClockHolderToken's
 * superType. The offset belongs to that timestamp's own instant, so in a zone with daylight saving
 * it varies over the year, for example +01:00 in winter and +02:00 in summer for Central European
 * Time.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

/**
 * Exposes the offset of the resolved current time.
 */
internal object ZoneOffsetProvider : (NoArgBindingDI<Any>) -> ZoneOffset {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): ZoneOffset {
        val timestampToken = typeToken(ClockHolderToken().superType) as JVMTypeToken<ZonedDateTime>
        val timestamp = builder.directDI.Instance(GenericJVMTypeTokenDelegate(timestampToken, ZonedDateTime::class.java), null)
        return timestamp.offset
    }
}
