/*
 * Derives a ZoneId binding from the untagged ZonedDateTime instance. The timestamp is resolved
 * through ClockHolderTokenB's superType, paired with the raw ZonedDateTime class, and only its
 * zone is kept. Each invoke resolves the timestamp again, so the zone reflects whatever that
 * binding yields at that moment.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Exposes the zone of the resolved current time.
 */
internal object ClockFieldProvider : (NoArgBindingDI<Any>) -> ZoneId {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): ZoneId {
        val timestampToken = typeToken(ClockHolderTokenB().superType) as JVMTypeToken<ZonedDateTime>
        val timestamp = builder.directDI.Instance(GenericJVMTypeTokenDelegate(timestampToken, ZonedDateTime::class.java), null)
        return timestamp.zone
    }
}
