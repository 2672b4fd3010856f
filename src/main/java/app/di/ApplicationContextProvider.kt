package app.di

import alarm.notification.AlarmNotificationController
import android.app.Application

/**
 * Ignores its argument and creates a new AlarmNotificationController on every call.
 */
internal class ApplicationContextProvider(private val application: Application) :
    (qh.k_2<Any>) -> AlarmNotificationController {

    override fun invoke(state: qh.k_2<Any>): AlarmNotificationController =
        AlarmNotificationController(application)
}
