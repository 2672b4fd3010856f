/*
 * Creates a ContextService on the application context, so it is not tied to any Activity's
 * lifetime.
 */
package app.di

import android.app.Application
import contextservice.ContextService
import org.kodein.di.bindings.NoArgBindingDI

class ContextServiceProvider(val application: Application) : (NoArgBindingDI<Any>) -> ContextService {

  override fun invoke(di: NoArgBindingDI<Any>): ContextService {
    return ContextService(application.applicationContext)
  }
}
