/*
 * Creates a NotificationService on the application context, so it is not tied to any single
 * Activity.
 */
package app.di

import android.app.Application
import notification.NotificationService
import org.kodein.di.bindings.NoArgBindingDI

class NotificationProvider(val application: Application) : (NoArgBindingDI<Any>) -> NotificationService {

  override fun invoke(di: NoArgBindingDI<Any>): NotificationService {
    return NotificationService(application.applicationContext)
  }
}
