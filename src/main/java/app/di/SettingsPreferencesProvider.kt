/*
 * Creates the SettingsHub over the SETTINGS preferences file, obtained through the Kodein binding
 * that takes a DataFile argument, together with the application.
 */
package app.di

import android.app.Application
import android.content.SharedPreferences
import app.prefs.SettingsHub
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import storage.DataFile

class SettingsPreferencesProvider(val application: Application) : (NoArgBindingDI<Any>) -> SettingsHub {

  override fun invoke(di: NoArgBindingDI<Any>): SettingsHub {
    val dataName = DataFile.SETTINGS
    val preferences: SharedPreferences = di.instance(arg = dataName)
    return SettingsHub(
      application,
      preferences
    )
  }
}
