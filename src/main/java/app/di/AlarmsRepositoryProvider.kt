/*
 * Resolves the untagged DocumentFileRingtoneProvider and returns that same instance unchanged, so
 * this binding acts as an alias for it. The lookup type comes from AlarmsRepositoryToken's
 * superType, cast to a typed token and paired with the raw class; no tag is given.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import ringtone.DocumentFileRingtoneProvider

internal object AlarmsRepositoryProvider : (NoArgBindingDI<Any>) -> DocumentFileRingtoneProvider {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): DocumentFileRingtoneProvider {
        val providerToken = typeToken(AlarmsRepositoryToken().superType) as JVMTypeToken<DocumentFileRingtoneProvider>
        val provider = builder.directDI.Instance(
            GenericJVMTypeTokenDelegate(providerToken, DocumentFileRingtoneProvider::class.java),
            null
        )
        return provider
    }
}
