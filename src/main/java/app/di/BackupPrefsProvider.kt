/*
 * Kodein creator that asks the same container for the SharedPreferences of
 * DataFile.BACKUPABLE_DATA and wraps them in string storage.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import app.prefs.storage.SharedPreferencesStringStorage
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile
import org.kodein.di.bindings.NoArgBindingDI

/**
 * Storage of alarms under the "alarms" key of the backupable preferences file.
 */
internal object BackupPrefsProvider : (NoArgBindingDI<Any>) -> SharedPreferencesStringStorage {

    override fun invoke(scope: NoArgBindingDI<Any>): SharedPreferencesStringStorage {
        val file = DataFile.BACKUPABLE_DATA
        val directDi = scope.directDI
        // This is the lookup's argument type: the DataFile token paired with its raw class. It
        // must equal the argument type that the SharedPreferences binding was declared with.
        val fileType = GenericJVMTypeTokenDelegate(
            typeToken(BackupableFileTypeToken().superType) as JVMTypeToken<DataFile>,
            DataFile::class.java
        )
        val preferencesType = GenericJVMTypeTokenDelegate(
            typeToken(SharedPreferencesTypeToken().superType) as JVMTypeToken<SharedPreferences>,
            SharedPreferences::class.java
        )
        // This is a factory lookup with no tag and BACKUPABLE_DATA as the argument. If no
        // SharedPreferences binding takes a DataFile, Instance throws instead of returning.
        val preferences: SharedPreferences = directDi.Instance(fileType, preferencesType, null, file)
        return SharedPreferencesStringStorage(preferences, "alarms")
    }
}
