/*
 * Creates a PermissionManager from the Application itself, not its applicationContext as the
 * neighbouring providers pass.
 */
package app.di

import android.app.Application
import com.belmenix.icantwakeup.util.permission.PermissionManager
import org.kodein.di.bindings.NoArgBindingDI

class PermissionManagerProvider(val application: Application) : (NoArgBindingDI<Any>) -> PermissionManager {

  override fun invoke(di: NoArgBindingDI<Any>): PermissionManager {
    return PermissionManager(application)
  }
}
