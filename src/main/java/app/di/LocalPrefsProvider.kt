/*
 * Kodein creator that asks the same container for the SharedPreferences of DataFile.LOCAL_DATA and
 * wraps them in SharedPrefsAppId.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import app.identity.SharedPrefsAppId
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile
import org.kodein.di.bindings.NoArgBindingDI

internal object LocalPrefsProvider : (NoArgBindingDI<Any>) -> SharedPrefsAppId {

    override fun invoke(scope: NoArgBindingDI<Any>): SharedPrefsAppId {
        val file = DataFile.LOCAL_DATA
        val directDi = scope.directDI
        // Together, the DataFile argument type and the SharedPreferences result type select the
        // factory binding, so both must match how that binding was declared.
        val fileType = GenericJVMTypeTokenDelegate(
            typeToken(LocalFileTypeToken().superType) as JVMTypeToken<DataFile>,
            DataFile::class.java
        )
        val preferencesType = GenericJVMTypeTokenDelegate(
            typeToken(SharedPreferencesTypeToken2().superType) as JVMTypeToken<SharedPreferences>,
            SharedPreferences::class.java
        )
        // Passing LOCAL_DATA as the argument selects that file's preferences, a different DataFile
        // than the backup and onboarding providers request.
        val preferences: SharedPreferences = directDi.Instance(fileType, preferencesType, null, file)
        return SharedPrefsAppId(preferences)
    }
}
