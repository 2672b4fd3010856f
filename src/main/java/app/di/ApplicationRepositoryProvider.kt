package app.di

import ads.AdsInitializer
import android.app.Application
import app.consent.ConsentStore
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * The Application is held here rather than looked up. Only ConsentStore comes from the container.
 */
class ApplicationRepositoryProvider(val application: Application) :
    (qh.k_2<*>) -> AdsInitializer {

    override fun invoke(binding: qh.k_2<*>): AdsInitializer {
        val directDi = binding.d()
        val consentStoreToken = typeToken(AlarmRepositoryTypeToken2().superType) as JVMTypeToken<ConsentStore>
        // The lookup passes null as its final argument, and the result is cast to ConsentStore.
        val consentStore = directDi.c(
            GenericJVMTypeTokenDelegate(consentStoreToken, ConsentStore::class.java),
            null
        ) as ConsentStore
        return AdsInitializer(application, consentStore)
    }
}
