/*
 * Builds SortMethodPreferences over the SharedPreferences that the DI factory returns for
 * BACKUPABLE_DATA. Two type references supply the factory's DataFile argument type and its
 * SharedPreferences result type. Each is turned into a JVM token and paired with its raw class in
 * a GenericJVMTypeTokenDelegate.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import app.zenritia.SortMethodPreferences
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile

internal object SortMethodPreferencesProvider : (NoArgBindingDI<Any>) -> SortMethodPreferences {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(builder: NoArgBindingDI<Any>): SortMethodPreferences {
        val dataFile = DataFile.BACKUPABLE_DATA
        // typeToken yields a token with an unknown type parameter; this cast, covered by the
        // suppression above, restores DataFile so that the argument types of Instance line up.
        val dataFileToken = typeToken(BackupableDataToken().superType) as JVMTypeToken<DataFile>
        val preferencesToken = typeToken(PreferencesToken().superType) as JVMTypeToken<SharedPreferences>
        // The preferences are bound as a factory taking the data file as argument
        val preferences =
            builder.directDI.Instance(
                argType = GenericJVMTypeTokenDelegate(dataFileToken, DataFile::class.java),
                type = GenericJVMTypeTokenDelegate(preferencesToken, SharedPreferences::class.java),
                arg = dataFile
            )
        return SortMethodPreferences(preferences)
    }
}
