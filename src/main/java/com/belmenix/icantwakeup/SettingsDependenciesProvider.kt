package com.belmenix.icantwakeup

import android.content.SharedPreferences
import app.legacy.LegacyDataImporter
import app.onboarding2.OnboardingStore
import com.belmenix.icantwakeup.model.legacydata.reader.LegacyDataReader
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import storage.DataFile

class SettingsDependenciesProvider(private val app: App) : (NoArgBindingDI<Any>) -> LegacyDataImporter {
	/**
	 * Local preferences are the SharedPreferences bound to DataFile.LOCAL_DATA. The LegacyDataReader
	 * comes from the same container, so that binding must exist.
	 */
	override fun invoke(singleton: NoArgBindingDI<Any>): LegacyDataImporter = LegacyDataImporter(
		context = app,
		legacyDataReader = singleton.instance<LegacyDataReader>(),
		onboardingStateStorage = singleton.instance<OnboardingStore>(),
		sharedPreferences = singleton.instance<DataFile, SharedPreferences>(arg = DataFile.LOCAL_DATA),
	)
}
