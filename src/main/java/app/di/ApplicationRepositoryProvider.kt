/*
 * Kodein creator that builds an AdsInitializer from the Application given at construction and a
 * ConsentStore fetched from the container when the creator runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import ads.AdsInitializer
import android.app.Application
import app.consent.ConsentStore
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import org.kodein.di.bindings.NoArgBindingDI

class ApplicationRepositoryProvider(val application: Application) :
    (NoArgBindingDI<*>) -> AdsInitializer {

    override fun invoke(binding: NoArgBindingDI<*>): AdsInitializer {
        val directDi = binding.directDI
        val consentStoreToken = typeToken(AlarmRepositoryTypeToken2().superType) as JVMTypeToken<ConsentStore>
        // Untagged lookup keyed by the type from AlarmRepositoryTypeToken2; a matching
        // ConsentStore binding must exist by the time this creator first runs, or the lookup
        // fails.
        val consentStore = directDi.Instance(
            GenericJVMTypeTokenDelegate(consentStoreToken, ConsentStore::class.java),
            null
        ) as ConsentStore
        return AdsInitializer(application, consentStore)
    }
}
