/*
 * Builds a SharedPrefsCheckStore whose preferences come from a factory binding keyed by a
 * DataFile. The lookup names DataFile as the argument type through StorageKeyToken and
 * SharedPreferences as the result type through PreferencesToken2. It uses no tag and passes
 * DataFile.APP_UPGRADE_CHECK_DATA as the argument, so a different DataFile constant would select a
 * different preferences instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import app.update.check.SharedPrefsCheckStore
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile
import org.kodein.di.bindings.NoArgBindingDI

/**
 * The object holds no fields; the binding context is its only input, and each invocation returns a
 * new store.
 */
object PreferenceStoreProvider : Function1<NoArgBindingDI<Any>, SharedPrefsCheckStore> {
    override fun invoke(
        provider: NoArgBindingDI<Any>,
    ): SharedPrefsCheckStore {

        // The preferences are bound with the data file they belong to as argument
        return SharedPrefsCheckStore(
            prefs = provider
                .directDI
                .Instance(
                    GenericJVMTypeTokenDelegate(
                        typeToken(StorageKeyToken().superType) as JVMTypeToken<DataFile>,
                        DataFile::class.java,
                    ),
                    GenericJVMTypeTokenDelegate(
                        typeToken(PreferencesToken2().superType) as JVMTypeToken<SharedPreferences>,
                        SharedPreferences::class.java,
                    ),
                    null,
                    DataFile.APP_UPGRADE_CHECK_DATA) as SharedPreferences,
        )
    }
}
