package app.di

import android.content.SharedPreferences
import app.prefs.storage.SharedPreferencesStringStorage
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile

/**
 * Storage of alarms under the "alarms" key of the backupable preferences file.
 */
internal object BackupPrefsProvider : (qh.k_2<Any>) -> SharedPreferencesStringStorage {

    /**
     * Every call builds a new SharedPreferencesStringStorage, and each one wraps the preferences
     * the container returns.
     */
    override fun invoke(scope: qh.k_2<Any>): SharedPreferencesStringStorage {
        val file = DataFile.BACKUPABLE_DATA
        val directDi = scope.d()
        val fileType = GenericJVMTypeTokenDelegate(
            typeToken(BackupableFileTypeToken().superType) as JVMTypeToken<DataFile>,
            DataFile::class.java
        )
        val preferencesType = GenericJVMTypeTokenDelegate(
            typeToken(SharedPreferencesTypeToken().superType) as JVMTypeToken<SharedPreferences>,
            SharedPreferences::class.java
        )
        // The file is resolved through the container with DataFile.BACKUPABLE_DATA as the
        // argument, rather than opened here directly.
        val preferences: SharedPreferences = directDi.b(fileType, preferencesType, file)
        return SharedPreferencesStringStorage(preferences, "alarms")
    }
}
