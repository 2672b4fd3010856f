package app.di

import android.content.SharedPreferences
import app.timepicker.prefs.SharedPrefsTimePickerStorage
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import storage.DataFile

/**
 * Wraps the SharedPreferences resolved with the BACKUPABLE_DATA argument, which requires a factory
 * binding that takes DataFile.
 */
object BackupPreferencesProvider : (NoArgBindingDI<Any>) -> SharedPrefsTimePickerStorage {
    override fun invoke(singleton: NoArgBindingDI<Any>): SharedPrefsTimePickerStorage =
        singleton.instance<DataFile, SharedPreferences>(arg = DataFile.BACKUPABLE_DATA).let { sharedPrefs ->
            SharedPrefsTimePickerStorage(sharedPrefs)
        }
}
