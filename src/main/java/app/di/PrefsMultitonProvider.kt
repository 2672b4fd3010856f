/*
 * Opens the SharedPreferences file named by a DataFile. On API 24 and later the file is kept in
 * device-protected storage, and any copy in credential storage is moved there once per file, with
 * a flag stored inside that file.
 */
package app.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import storage.DataFile
import org.kodein.di.bindings.BindingDI

internal class PrefsMultitonProvider(private val application: Application) :
    (BindingDI<Any>, DataFile) -> SharedPreferences {

    override fun invoke(scope: BindingDI<Any>, dataFile: DataFile): SharedPreferences {
        val context = application.applicationContext

        val filePrefsName = dataFile.fileName

        val prefs: SharedPreferences =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Throws IllegalStateException when the held context is already device-protected,
                // because the move below needs the credential-storage context as its source.
                check(!context.isDeviceProtectedStorage) {
                    "Please, provide credentialEncryptedStorage context as an argument here, " +
                            "so the directBoot related data migration could be performed"
                }
                val deviceProtectedContext = context.createDeviceProtectedStorageContext()
                var devicePrefs =
                    deviceProtectedContext.getSharedPreferences(filePrefsName, Context.MODE_PRIVATE)
                val migrationCompleted =
                    devicePrefs.getBoolean(DIRECT_BOOT_MIGRATION_KEY, false)
                // For example, the first call for a file reads a false flag, moves the file and
                // writes the flag, so a second call reads true and skips the move. If the move
                // returns false, the flag stays unset and the next call tries again.
                if (!migrationCompleted &&
                    // migration is to be done only once for the application lifetime
                    deviceProtectedContext.moveSharedPreferencesFrom(context, filePrefsName)
                ) {
                    // Reopens the file after the move so the returned object holds the moved
                    // contents, not the instance obtained before the move.
                    devicePrefs =
                        deviceProtectedContext.getSharedPreferences(filePrefsName, Context.MODE_PRIVATE)
                    devicePrefs.edit {
                        putBoolean(DIRECT_BOOT_MIGRATION_KEY, true)
                    }
                }
                devicePrefs
            } else {
                // Below API 24 there is no device-protected storage, so the credential-storage
                // file is used directly and the flag is never read.
                context.getSharedPreferences(filePrefsName, Context.MODE_PRIVATE)
            }

        return prefs
    }

    private companion object {

        const val DIRECT_BOOT_MIGRATION_KEY = "directBootMigrationDone"
    }
}
