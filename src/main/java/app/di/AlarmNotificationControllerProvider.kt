/*
 * Kodein creator that returns a new AlarmNotificationController built from the held Application on
 * every invoke, without reading the binding state argument.
 */
package app.di

import alarm.notification.AlarmNotificationController
import android.app.Application
import org.kodein.di.bindings.NoArgBindingDI

internal class AlarmNotificationControllerProvider(private val application: Application) :
    (NoArgBindingDI<Any>) -> AlarmNotificationController {

    override fun invoke(state: NoArgBindingDI<Any>): AlarmNotificationController =
        AlarmNotificationController(application)
}
