/*
 * Supplies LegacyDataReader to Kodein. When the binding is resolved, invoke passes the App as
 * context and pulls the alarm, scheduled-alarm, ringtone, onboarding and consent collaborators out
 * of the container given to it. The container must already hold each of these bindings, including
 * a RingtoneProvider tagged RingtoneSource.SYSTEM, or Kodein fails the lookup.
 */
package com.belmenix.icantwakeup

import app.consent.ConsentStore
import app.onboarding2.OnboardingStore
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import app.ringtone.RingtoneProvider
import app.ringtone.LoudRingtoneProvider
import com.belmenix.icantwakeup.model.legacydata.reader.LegacyDataReader
import app.alarm.storage.AlarmRepository
import app.alarm.storage.WrappedRepository
import androidx.documentfile.provider.DocumentFile
import com.belmenix.icantwakeup.model.entity.datawrapper.DateAwareEntity
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime
import ringtone2.RingtoneSource

/**
 * DI factory for LegacyDataReader; every collaborator comes from the container passed in.
 */
class CoreDependenciesProvider(private val app: App) : (NoArgBindingDI<Any>) -> LegacyDataReader {
	/**
	 * Two ringtone sources are passed: ringtoneRepository is the LoudRingtoneProvider and
	 * ringtoneProvider is the SYSTEM-tagged RingtoneProvider. getNowZonedDateTime is a provider,
	 * so the reader goes back to the container's ZonedDateTime binding on each call instead of
	 * holding one value.
	 */
	override fun invoke(singleton: NoArgBindingDI<Any>): LegacyDataReader = LegacyDataReader(
		context = app,
		alarmRepository = singleton.instance<AlarmRepository<Alarm>>(),
		scheduledAlarmRepository = singleton.instance<WrappedRepository<DocumentFile, DateAwareEntity<DocumentFile>>>(),
		ringtoneRepository = singleton.instance<LoudRingtoneProvider>(),
		ringtoneProvider = singleton.instance<RingtoneProvider>(RingtoneSource.SYSTEM),
		onboardingStore = singleton.instance<OnboardingStore>(),
		consentStore = singleton.instance<ConsentStore>(),
		getNowZonedDateTime = singleton.provider<ZonedDateTime>(),
	)
}
