/*
 * Builds the SharedPreferences-backed store for unfinished alarm info from two DI lookups: the
 * preferences the factory returns for LOCAL_DATA, and the untagged Json instance. The factory
 * lookup takes its DataFile argument type from ProviderDataSourceToken and its SharedPreferences
 * result type from LocalPreferencesToken. Both dependencies are looked up on every invoke and
 * passed to the constructor as preferences first, then json. If either binding is missing, Kodein
 * throws before the constructor runs, so no partly built storage is returned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import app.zaltatec.SharedPrefsUnfinishedAlarmInfoStorage
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile
import kotlinx.serialization.json.Json

internal object UnfinishedAlarmInfoStorageProvider : (NoArgBindingDI<Any>) -> SharedPrefsUnfinishedAlarmInfoStorage {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): SharedPrefsUnfinishedAlarmInfoStorage {
        val dataFile = DataFile.LOCAL_DATA
        val dataFileToken = typeToken(ProviderDataSourceToken().superType) as JVMTypeToken<DataFile>
        val preferencesToken = typeToken(LocalPreferencesToken().superType) as JVMTypeToken<SharedPreferences>
        val preferences =
            builder.directDI.Instance(
                argType = GenericJVMTypeTokenDelegate(dataFileToken, DataFile::class.java),
                type = GenericJVMTypeTokenDelegate(preferencesToken, SharedPreferences::class.java),
                arg = dataFile
            )
        // Same type that AlarmSetStorageProvider resolves, so both get the same untagged binding.
        val jsonToken = typeToken(AlarmScheduleToken().superType) as JVMTypeToken<Json>
        val json = builder.directDI.Instance(GenericJVMTypeTokenDelegate(jsonToken, Json::class.java), null)
        return SharedPrefsUnfinishedAlarmInfoStorage(
            preferences,
            json,
        )
    }
}
