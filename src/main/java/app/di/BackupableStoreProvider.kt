/*
 * Builds a SharedPrefsTelroVexStorage by asking the container for the SharedPreferences that a
 * factory binding returns for DataFile.BACKUPABLE_DATA, then wrapping them. The lookup passes both
 * the argument type DataFile and the result type SharedPreferences, so it matches a factory taking
 * a DataFile, not a plain SharedPreferences binding.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.fenviria.SharedPrefsTelroVexStorage
import android.content.SharedPreferences
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile
import org.kodein.di.bindings.NoArgBindingDI

object BackupableStoreProvider : (NoArgBindingDI<*>) -> SharedPrefsTelroVexStorage {
    override fun invoke(binding: NoArgBindingDI<*>): SharedPrefsTelroVexStorage {
        // BACKUPABLE_DATA is the factory argument that selects which SharedPreferences come back;
        // ScheduledAlarmsStoreProvider passes LOCAL_DATA to the same kind of lookup.
        val dataFile = DataFile.BACKUPABLE_DATA
        val directDi = binding.directDI
        val dataFileToken = typeToken(BackupableFileTypeToken2().superType) as JVMTypeToken<DataFile>
        val argType = GenericJVMTypeTokenDelegate(dataFileToken, DataFile::class.java)
        val preferencesToken =
            typeToken(SharedPreferencesTypeToken4().superType) as JVMTypeToken<SharedPreferences>
        // Instance(argType, type, tag, arg) calls the untagged DataFile-to-SharedPreferences
        // factory with dataFile and returns its result.
        val preferences = directDi.Instance(
            argType,
            GenericJVMTypeTokenDelegate(preferencesToken, SharedPreferences::class.java),
            null,
            dataFile
        ) as SharedPreferences
        return SharedPrefsTelroVexStorage(preferences)
    }
}
