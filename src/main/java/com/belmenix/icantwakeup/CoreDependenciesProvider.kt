package com.belmenix.icantwakeup

import app.backup2.BackupImporter
import app.consent.ConsentStore
import app.onboarding2.OnboardingStore
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import app.ringtone.RingtoneProvider
import com.belmenix.icantwakeup.model.ringtone.RingtoneRepository
import app.alarm.storage.AlarmRepository
import app.alarm.storage.WrappedRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime
import ringtone2.RingtoneSource

/**
 * DI factory for BackupImporter; every collaborator comes from the container passed in.
 */
class CoreDependenciesProvider(private val app: App) : (NoArgBindingDI<Any>) -> BackupImporter {
	/**
	 * Uses the ringtone provider tagged SYSTEM. The current time is passed as a provider, so each
	 * call reads a fresh value rather than one fixed at construction.
	 */
	override fun invoke(singleton: NoArgBindingDI<Any>): BackupImporter = BackupImporter(
		context = app,
		alarmRepository = singleton.instance<AlarmRepository<Alarm>>(),
		scheduledAlarmRepository = singleton.instance<WrappedRepository>(),
		ringtoneRepository = singleton.instance<RingtoneRepository>(),
		ringtoneProvider = singleton.instance<RingtoneProvider>(RingtoneSource.SYSTEM),
		onboardingStore = singleton.instance<OnboardingStore>(),
		consentStore = singleton.instance<ConsentStore>(),
		getNowZonedDateTime = singleton.provider<ZonedDateTime>(),
	)
}
