/*
 * Builds the string storage that serves AlarmModule's "scheduled_alarms" binding. It fetches the
 * SharedPreferences that the DataFile factory binding returns for LOCAL_DATA and wraps them in a
 * SharedPreferencesStringStorage built with the string "scheduled_alarms".
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import app.prefs.storage.SharedPreferencesStringStorage
import storage.DataFile
import org.kodein.di.bindings.NoArgBindingDI

object ScheduledAlarmsStoreProvider : (NoArgBindingDI<*>) -> SharedPreferencesStringStorage {
    override fun invoke(binding: NoArgBindingDI<*>): SharedPreferencesStringStorage {
        // LOCAL_DATA is the factory argument that selects which SharedPreferences come back;
        // BackupableStoreProvider passes BACKUPABLE_DATA to the same kind of lookup.
        val dataFile = DataFile.LOCAL_DATA
        val directDi = binding.directDI
        val dataFileToken = typeToken(LocalDataKindToken().superType) as JVMTypeToken<DataFile>
        val argType = GenericJVMTypeTokenDelegate(dataFileToken, DataFile::class.java)
        val preferencesToken =
            typeToken(PreferencesTokenLocal().superType) as JVMTypeToken<SharedPreferences>
        // Shared preferences are looked up by a factory binding that takes the data file as argument
        val preferences = directDi.Instance(
            argType,
            GenericJVMTypeTokenDelegate(preferencesToken, SharedPreferences::class.java),
            null,
            dataFile
        ) as SharedPreferences
        // This string and the AlarmModule tag are separate literals, so renaming one leaves the
        // other unchanged.
        return SharedPreferencesStringStorage(preferences, "scheduled_alarms")
    }
}
