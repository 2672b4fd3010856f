/*
 * Creates AndroidStorage on the application context, so device-storage access holds no Activity
 * reference.
 */
package app.di

import android.app.Application
import devicestorage.AndroidStorage
import org.kodein.di.bindings.NoArgBindingDI

class StorageProvider(val application: Application) : (NoArgBindingDI<Any>) -> AndroidStorage {

  override fun invoke(di: NoArgBindingDI<Any>): AndroidStorage {
    return AndroidStorage(application.applicationContext)
  }
}
