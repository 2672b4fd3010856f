/*
 * Builds the SharedPreferences-backed theme storage from the preferences the DI factory returns
 * for BACKUPABLE_DATA. The argument type comes from BackupableDataKindToken and the result type
 * from BackupPreferencesToken. Both are converted to JVM type tokens, cast to their concrete types
 * and paired with raw classes before the lookup. If no factory is bound with that
 * DataFile-to-SharedPreferences signature, Kodein throws at resolution time instead of returning
 * null. A new SharedPrefsThemeStorage is made on each invoke.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile
import theme.SharedPrefsThemeStorage

internal object ThemeStorageProvider : (NoArgBindingDI<Any>) -> SharedPrefsThemeStorage {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): SharedPrefsThemeStorage {
        // Same argument and same token types as SortMethodPreferencesProvider, so both resolve the same
        // factory entry.
        val dataFile = DataFile.BACKUPABLE_DATA
        val dataFileToken = typeToken(BackupableDataKindToken().superType) as JVMTypeToken<DataFile>
        val preferencesToken = typeToken(BackupPreferencesToken().superType) as JVMTypeToken<SharedPreferences>
        val preferences =
            builder.directDI.Instance(
                argType = GenericJVMTypeTokenDelegate(dataFileToken, DataFile::class.java),
                type = GenericJVMTypeTokenDelegate(preferencesToken, SharedPreferences::class.java),
                arg = dataFile
            )
        return SharedPrefsThemeStorage(preferences)
    }
}
