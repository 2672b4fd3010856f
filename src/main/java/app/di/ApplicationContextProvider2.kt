/*
 * Builds a LoudRingtoneProvider from the application context of the Application passed in at
 * construction. The DI binding context is ignored, and each call makes a new provider.
 */
package app.di

import android.app.Application
import app.ringtone.LoudRingtoneProvider
import org.kodein.di.bindings.NoArgBindingDI

class ApplicationContextProvider2(
    @JvmField val application: Application,
) : Function1<NoArgBindingDI<Any>, LoudRingtoneProvider> {
    override fun invoke(
        provider: NoArgBindingDI<Any>,
    ): LoudRingtoneProvider {

        return LoudRingtoneProvider(
            context = application.applicationContext,
        )
    }
}
