/*
 * Kodein creator that holds the Application. Each invoke ignores the binding state and returns a
 * new PlaylistRingtoneProvider built from the application context.
 */
package app.di

import android.app.Application
import app.ringtone.PlaylistRingtoneProvider
import org.kodein.di.bindings.NoArgBindingDI

internal class DeviceStorageProvider(private val application: Application) :
    (NoArgBindingDI<Any>) -> PlaylistRingtoneProvider {

    override fun invoke(state: NoArgBindingDI<Any>): PlaylistRingtoneProvider {
        // Touches the companion object before the provider is created
        PlaylistRingtoneProvider.Companion
        return PlaylistRingtoneProvider(application.applicationContext)
    }
}
