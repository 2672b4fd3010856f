/*
 * Creates a string storage that keeps its data under the key "ringtone_files" in the
 * SharedPreferences the DI factory returns for LOCAL_DATA. The factory's argument type (DataFile)
 * and result type (SharedPreferences) come from two type references. These must match the way the
 * factory is bound, or Kodein throws at resolution time instead of returning anything. A new
 * SharedPreferencesStringStorage is built on every invoke.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import app.prefs.storage.SharedPreferencesStringStorage
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile

internal object RingtoneFileStoreProvider : (NoArgBindingDI<Any>) -> SharedPreferencesStringStorage {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): SharedPreferencesStringStorage {
        // Same factory argument as UnfinishedAlarmInfoStorageProvider, so both storages work over preferences
        // resolved for LOCAL_DATA.
        val dataFile = DataFile.LOCAL_DATA
        val dataFileToken = typeToken(LocalDataSourceToken().superType) as JVMTypeToken<DataFile>
        val preferencesToken = typeToken(PreferencesLookupToken().superType) as JVMTypeToken<SharedPreferences>
        val preferences =
            builder.directDI.Instance(
                argType = GenericJVMTypeTokenDelegate(dataFileToken, DataFile::class.java),
                type = GenericJVMTypeTokenDelegate(preferencesToken, SharedPreferences::class.java),
                arg = dataFile
            )
        return SharedPreferencesStringStorage(
            preferences,
            "ringtone_files",
        )
    }
}
