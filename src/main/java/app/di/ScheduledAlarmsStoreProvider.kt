package app.di

import android.content.SharedPreferences
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import app.prefs.storage.SharedPreferencesStringStorage
import storage.DataFile

/**
 * Builds the scheduled-alarms string storage over the preferences that belong to
 * DataFile.LOCAL_DATA.
 */
object ScheduledAlarmsStoreProvider : (qh.k_2<*>) -> SharedPreferencesStringStorage {
    override fun invoke(binding: qh.k_2<*>): SharedPreferencesStringStorage {
        val dataFile = DataFile.LOCAL_DATA
        val directDi = binding.d()
        // Both tokens come from TypeReference subclasses, so their generic types survive erasure.
        // The casts only label them and are unchecked.
        val dataFileToken = typeToken(ScheduledAlarmsDataFileTypeToken().superType) as JVMTypeToken<DataFile>
        val argType = GenericJVMTypeTokenDelegate(dataFileToken, DataFile::class.java)
        val preferencesToken =
            typeToken(ScheduledAlarmsPreferencesTypeToken().superType) as JVMTypeToken<SharedPreferences>
        // Shared preferences are looked up by a factory binding that takes the data file as argument
        val preferences = directDi.b(
            argType,
            GenericJVMTypeTokenDelegate(preferencesToken, SharedPreferences::class.java),
            dataFile
        ) as SharedPreferences
        // This name is the same string AlarmModule uses to tag this storage's binding.
        return SharedPreferencesStringStorage(preferences, "scheduled_alarms")
    }
}
