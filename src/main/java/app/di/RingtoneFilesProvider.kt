/*
 * Builds RingtoneSetStorage from the application, the instance bound under the "ringtone_files"
 * tag, and one untagged instance resolved by type.
 */
package app.di

import android.app.Application
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import ringtone.RingtoneSetStorage

class RingtoneFilesProvider(val application: Application) : (NoArgBindingDI<Any>) -> RingtoneSetStorage {

  override fun invoke(di: NoArgBindingDI<Any>): RingtoneSetStorage {
    return RingtoneSetStorage(
      application,
      di.instance("ringtone_files"),
      di.instance()
    )
  }
}
