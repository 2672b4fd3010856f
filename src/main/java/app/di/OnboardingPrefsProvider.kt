/*
 * Kodein creator that asks the same container for the SharedPreferences of
 * DataFile.ONBOARDING_DATA and returns them wrapped in OnboardingPreferences.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import app.onboarding2.OnboardingPreferences
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile
import org.kodein.di.bindings.NoArgBindingDI

internal object OnboardingPrefsProvider : (NoArgBindingDI<Any>) -> OnboardingPreferences {

    override fun invoke(scope: NoArgBindingDI<Any>): OnboardingPreferences {
        val file = DataFile.ONBOARDING_DATA
        val directDi = scope.directDI
        // The argument type is built from LocalDataKindTokenB cast to DataFile. If it differs from
        // the argument type that the SharedPreferences binding was declared with, the lookup finds
        // no binding.
        val fileType = GenericJVMTypeTokenDelegate(
            typeToken(LocalDataKindTokenB().superType) as JVMTypeToken<DataFile>,
            DataFile::class.java
        )
        val preferencesType = GenericJVMTypeTokenDelegate(
            typeToken(SharedPreferencesTypeToken3().superType) as JVMTypeToken<SharedPreferences>,
            SharedPreferences::class.java
        )
        // The tag is null, so only the untagged SharedPreferences binding with a DataFile argument
        // is considered.
        val preferences: SharedPreferences = directDi.Instance(fileType, preferencesType, null, file)
        return OnboardingPreferences(preferences)
    }
}
