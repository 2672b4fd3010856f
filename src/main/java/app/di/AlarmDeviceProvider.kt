package app.di

import android.app.Application
import app.ringtone.SystemRingtoneProvider

internal class AlarmDeviceProvider(private val application: Application) :
    (qh.k_2<Any>) -> SystemRingtoneProvider {

    /**
     * Creates a new SystemRingtoneProvider from the application context on every call and ignores
     * its argument.
     */
    override fun invoke(state: qh.k_2<Any>): SystemRingtoneProvider {
        // Touches the companion object before the provider is created
        SystemRingtoneProvider.Companion
        return SystemRingtoneProvider(application.applicationContext)
    }
}
