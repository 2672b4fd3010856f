/*
 * Builds the consent store over SharedPreferences obtained from a DI factory that takes a DataFile
 * argument. On each invoke, two type references are turned into JVM type tokens: DataFile for the
 * factory argument and SharedPreferences for its result. Each token is paired with its raw class
 * before the direct DI is asked for that factory. ADS_DATA is passed as the argument, and the
 * returned preferences are wrapped in a new SharedPreferencesConsentStore.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import app.consent.SharedPreferencesConsentStore
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile

internal object AdsSettingsProvider : (NoArgBindingDI<Any>) -> SharedPreferencesConsentStore {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): SharedPreferencesConsentStore {
        val dataFile = DataFile.ADS_DATA
        val dataFileToken = typeToken(LocalDataKindToken().superType) as JVMTypeToken<DataFile>
        val preferencesToken = typeToken(AdsPreferencesToken().superType) as JVMTypeToken<SharedPreferences>
        val preferences =
            builder.directDI.Instance(
                argType = GenericJVMTypeTokenDelegate(dataFileToken, DataFile::class.java),
                type = GenericJVMTypeTokenDelegate(preferencesToken, SharedPreferences::class.java),
                arg = dataFile
            )
        return SharedPreferencesConsentStore(preferences)
    }
}
