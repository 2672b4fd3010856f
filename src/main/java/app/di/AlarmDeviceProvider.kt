/*
 * Kodein creator that holds the Application. Each invoke ignores the binding state and returns a
 * new SystemRingtoneProvider built from the application context.
 */
package app.di

import android.app.Application
import app.ringtone.SystemRingtoneProvider
import org.kodein.di.bindings.NoArgBindingDI

internal class AlarmDeviceProvider(private val application: Application) :
    (NoArgBindingDI<Any>) -> SystemRingtoneProvider {

    override fun invoke(state: NoArgBindingDI<Any>): SystemRingtoneProvider {
        // Touches the companion object before the provider is created
        SystemRingtoneProvider.Companion
        return SystemRingtoneProvider(application.applicationContext)
    }
}
