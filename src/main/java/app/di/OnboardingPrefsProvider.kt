package app.di

import android.content.SharedPreferences
import app.onboarding2.OnboardingPreferences
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken
import storage.DataFile

/**
 * Wraps the SharedPreferences that the container returns for DataFile.ONBOARDING_DATA in a new
 * OnboardingPreferences.
 */
internal object OnboardingPrefsProvider : (qh.k_2<Any>) -> OnboardingPreferences {

    override fun invoke(scope: qh.k_2<Any>): OnboardingPreferences {
        val file = DataFile.ONBOARDING_DATA
        val directDi = scope.d()
        val fileType = GenericJVMTypeTokenDelegate(
            typeToken(OnboardingFileTypeToken().superType) as JVMTypeToken<DataFile>,
            DataFile::class.java
        )
        val preferencesType = GenericJVMTypeTokenDelegate(
            typeToken(OnboardingSharedPreferencesTypeToken().superType) as JVMTypeToken<SharedPreferences>,
            SharedPreferences::class.java
        )
        // Both tokens describe this lookup: a DataFile argument and a SharedPreferences result.
        val preferences: SharedPreferences = directDi.b(fileType, preferencesType, file)
        return OnboardingPreferences(preferences)
    }
}
