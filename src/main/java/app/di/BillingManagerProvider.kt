/*
 * Creates the BillingManagerImpl with the application and a string storage that keeps billing
 * state under the "billing_state" key in the backupable preferences file.
 */
package app.di

import android.app.Application
import android.content.SharedPreferences
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import storage.DataFile
import app.prefs.storage.SharedPreferencesStringStorage

class BillingManagerProvider(val application: Application) : (NoArgBindingDI<Any>) -> BillingManagerImpl {

  override fun invoke(di: NoArgBindingDI<Any>): BillingManagerImpl {
    val dataName = DataFile.BACKUPABLE_DATA
    // The preferences come from a Kodein binding that takes a DataFile argument, so
    // BACKUPABLE_DATA selects which file is opened.
    val sharedPreferences: SharedPreferences = di.instance(arg = dataName)
    return BillingManagerImpl(
      application,
      SharedPreferencesStringStorage(
        sharedPreferences,
        "billing_state"
      )
    )
  }
}
