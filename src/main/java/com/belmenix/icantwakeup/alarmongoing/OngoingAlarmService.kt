/*
 * Runs a ringing alarm as an Android service. onStartCommand reads boolean flags and an encoded
 * alarm string from the intent and routes to a notification refresh, an activity raise, ZaltaTec
 * test playback or helper creation. A single AlarmServiceHelperBase held in serviceHelper does the
 * alarm work: it is created for the first alarm, replaced when shouldHandle accepts a newer one,
 * and released in onDestroy. Collaborators come lazily from the closest Kodein container.
 */
package com.belmenix.icantwakeup.alarmongoing

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.LifecycleService
import alarmhelper.AlarmServiceHelperBase
import alarmvolume.NotificationBuilderFactory
import app.alarm.ringtone.RingtoneSelectionHandler
import app.alarm.serialization.AlarmIntentUtils
import app.events2.SingleLiveEvent
import app.logging.core.LoggerHolder
import app.livedata.observe
import app.alarm.scheduling.AlarmScheduler
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import app.zaltatec.ZaltaTec
import app.ringtone.RingtonePlaybackConfig
import app.ringtone.RingtonePlayer
import app.ringtone.RingtoneProvider
import app.prefs.SettingsHub
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime
import ringtone2.RingtoneSource

class OngoingAlarmService : LifecycleService(), DIAware {
	
	/**
	 * Each property declared with by instance() or by provider() is resolved from this container
	 * on first access.
	 */
	override val di: DI by closestDI()
	val json: Json by instance()
	val settings: SettingsHub by instance()
	val zaltaTec: ZaltaTec by instance()
	val alarmScheduler: AlarmScheduler by instance()
	val alarmsRepository: AlarmRepository<Alarm> by instance()
	val scheduledAlarmsRepository: StorageRepository<ScheduledAlarm> by instance()
	val nowZonedDateTime: () -> ZonedDateTime by provider()
	/**
	 * Tagged LOUD_NOISE; only the ZaltaTec test path reads its ringtones.
	 */
	private val ringtoneProvider: RingtoneProvider by instance(tag = RingtoneSource.LOUD_NOISE)
	val backupRingtoneProvider: RingtonePlaybackConfig by instance()
	val ringtonePlayer: RingtonePlayer by instance()
	/**
	 * Stays null until the first alarm arrives. While it is null, most entry points do nothing.
	 */
	var serviceHelper: AlarmServiceHelperBase? = null
	private val binder = LocalBinder()
	/**
	 * When an ongoing alarm is replaced, its value is cleared and its pending observer is
	 * detached.
	 */
	val pendingLiveData = SingleLiveEvent<Any>()

	/**
	 * Hands the event to the current helper's stop. The event is dropped when no helper exists.
	 */
	fun dispatchEvent(event: (AlarmServiceHelperBase) -> Unit) {
		serviceHelper?.stop(event)
	}
	
	/**
	 * Lets bound clients in the same process reach this service instance directly through
	 * getService.
	 */
	inner class LocalBinder : Binder() {
		fun getService(): OngoingAlarmService = this@OngoingAlarmService
	}
	
	override fun onBind(intent: Intent): IBinder {
		// The super call keeps the LifecycleService lifecycle in step. Its result is ignored, and
		// the local binder is returned.
		super.onBind(intent)
		return binder
	}
	
	override fun onCreate() {
		LoggerHolder.logger.info(TAG, "onCreate", null)
		super.onCreate()
		// onCreate always runs before onStartCommand, so the factory is initialized before any
		// helper is created.
		NotificationBuilderFactory.initialize(this)
	}
	
	override fun onDestroy() {
		LoggerHolder.logger.info(TAG, "onDestroy", null)
		// Helper resources are released before the base teardown. Nothing is released if no alarm
		// was ever started.
		serviceHelper?.release(applicationContext)
		super.onDestroy()
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		super.onStartCommand(intent, flags, startId)
		LoggerHolder.logger.info(TAG, "onStartCommand", null)
		// A null intent does nothing. The flags are checked in order and only the first true one
		// acts. For example, an intent with both recreateNotif and raiseAlarmActivity only
		// rebuilds the notification. The alarm extra is read only when none of the three flags is
		// set.
		intent?.let { nonNullIntent ->
			when {
				nonNullIntent.getBooleanExtra("recreateNotif", false) -> {
					serviceHelper?.makeServiceForeground(service = this, highPriority = true)
				}
				nonNullIntent.getBooleanExtra("raiseAlarmActivity", false) -> {
					serviceHelper?.let { helper -> raiseActivityIfAlarmRunning(helper) }
				}
				nonNullIntent.getBooleanExtra("zaltaTecTest", false) -> {
					initializeServiceForZaltaTecTestAlarmPlay()
				}
				else -> {
					// If the alarm extra is missing or decodeScheduledAlarm yields null, the chain
					// stops and no helper is created or replaced.
					nonNullIntent.getStringExtra("alarm")
						?.let { AlarmIntentUtils.decodeScheduledAlarm(it, json) }
						?.let { alarm ->
							initializeServiceWithAlarmInstance(
								alarm = alarm,
								testLaunch = nonNullIntent.getBooleanExtra("testLaunch", false),
								restartedOnBoot = nonNullIntent.getBooleanExtra("restartedOnBoot", false),
							)
						}
				}
			}
		}
		// Asks Android to restart the service and redeliver the last intent if the process is
		// killed, so the alarm extra reaches the restarted service again.
		return START_REDELIVER_INTENT
	}

	private fun raiseActivityIfAlarmRunning(helper: AlarmServiceHelperBase) {
		LoggerHolder.logger.debug(HELPER_TAG, "raiseActivityIfAlarmRunning", null)
		// The content intent is sent only while the helper's controller is playing. If
		// createContentIntent returns null, nothing is sent.
		if (helper.controller.playing) {
			LoggerHolder.logger.debug(HELPER_TAG, "calling startOngoingAlarmActivity", null)
			helper.createContentIntent(this, false)?.send()
		}
	}

	private fun initializeServiceForZaltaTecTestAlarmPlay() {
		LoggerHolder.logger.debug(TAG, "initializeServiceForZaltaTecTestAlarmPlay", null)
		// Test playback is skipped while an alarm helper exists. Otherwise a
		// RingtoneSelectionHandler observes the loud ringtone list.
		if(serviceHelper == null) {
			ringtoneProvider.ringtones.observe(RingtoneSelectionHandler(this))
		}
	}

	private fun initializeServiceWithAlarmInstance(
		alarm: ScheduledAlarm,
		testLaunch: Boolean,
		restartedOnBoot: Boolean
	) {
		LoggerHolder.logger.debug(TAG, "initializeServiceWithAlarmInstance", null)
		// testLaunch outranks restartedOnBoot: both true gives 1, only restartedOnBoot gives 2,
		// and neither gives 0. The value reaches the helper as extraId.
		val localType = when {
			testLaunch -> 1
			restartedOnBoot -> 2
			else -> 0
		}
		// The result of this expression becomes serviceHelper: a newly started helper, a started
		// replacement, or the unchanged current one.
		serviceHelper = if(serviceHelper == null) {
			LoggerHolder.logger.debug(TAG, "creating service helper", null)
			AlarmServiceHelperBase.create(
				alarmService = this,
				di = di,
				settings = settings,
				alarm = alarm,
				alarmScheduler = alarmScheduler,
				alarmsRepository = alarmsRepository,
				scheduledAlarmsRepository = scheduledAlarmsRepository,
				json = json,
				zaltaTec = zaltaTec,
				manager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager,
				ringtonePlayer = ringtonePlayer,
				nowZonedDateTime = nowZonedDateTime,
				backupRingtoneProvider = backupRingtoneProvider,
				extraId = localType
			).also { it.startOngoing(this, highPriority = true) }
		} else {
			// shouldHandle decides whether the incoming alarm takes over. When it returns false,
			// the current helper keeps running and the incoming alarm is not started here.
			if(serviceHelper!!.shouldHandle(alarm)) {
				LoggerHolder.logger.debug(TAG, "replaceOngoingAlarm", null)
				// The pending event value and its observer are cleared first. Then the old helper
				// gets onBeingReplaced, and only after that is its successor built and started.
				pendingLiveData.value = null
				// errors while detaching the observer are ignored
				try {
					pendingLiveData.pendingObserver?.let { pendingLiveData.removeObserver(it) }
				} catch (e: Exception) {
				}
				serviceHelper?.onBeingReplaced(applicationContext)
				AlarmServiceHelperBase.create(
					alarmService = this,
					di = di,
					settings = settings,
					alarm = alarm,
					alarmScheduler = alarmScheduler,
					alarmsRepository = alarmsRepository,
					scheduledAlarmsRepository = scheduledAlarmsRepository,
					json = json,
					zaltaTec = zaltaTec,
					manager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager,
					ringtonePlayer = ringtonePlayer,
					nowZonedDateTime = nowZonedDateTime,
					backupRingtoneProvider = backupRingtoneProvider,
					extraId = localType
				).also { it.startOngoing(this, highPriority = true) }
			} else {
				serviceHelper
			}
		}
	}
	
	companion object {
		private const val TAG = "acme.OngoingAlarmService"
		private const val HELPER_TAG = "acme.AlarmServiceHelper_Base"
	}
}
