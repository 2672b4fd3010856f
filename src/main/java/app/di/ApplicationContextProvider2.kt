package app.di

import android.app.Application
import app.ringtone.LoudRingtoneProvider

class ApplicationContextProvider2(
    @JvmField val application: Application,
) : Function1<qh.k_2, LoudRingtoneProvider> {
    override fun invoke(
        provider: qh.k_2,
    ): LoudRingtoneProvider {

        // Uses the application context rather than an Activity, so no Activity is kept alive.
        return LoudRingtoneProvider(
            contextProvider = application.applicationContext,
        )
    }
}
