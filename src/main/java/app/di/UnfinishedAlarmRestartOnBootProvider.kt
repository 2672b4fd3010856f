/*
 * Creates UnfinishedAlarmRestartOnBoot with the application context; nothing is taken from DI,
 * only the Application this provider holds.
 */
package app.di

import app.zaltatec.UnfinishedAlarmRestartOnBoot
import android.app.Application
import org.kodein.di.bindings.NoArgBindingDI

class UnfinishedAlarmRestartOnBootProvider(val application: Application) : (NoArgBindingDI<Any>) -> UnfinishedAlarmRestartOnBoot {

  override fun invoke(di: NoArgBindingDI<Any>): UnfinishedAlarmRestartOnBoot {
    return UnfinishedAlarmRestartOnBoot(application.applicationContext)
  }
}
