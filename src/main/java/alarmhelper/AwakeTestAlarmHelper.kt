/*
 * Runs the countdown phase of an awake test for one scheduled alarm inside the ongoing alarm
 * service, and supplies the intent, notification and volume controller for that phase. prepare
 * switches the alarm status on and starts a one-second countdown. The countdown publishes the time
 * left through remainingTime. When it runs out, the timer calls stop with onBegin, which rewrites
 * the stored alarm as a regular alarm due seven minutes later. onResume and onBeingReplaced
 * instead remove the stored alarm and cancel the countdown, and awakeTestRunning keeps prepare
 * from starting a second timer.
 */
package alarmhelper

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import alarmvolume.AlarmVolumeController
import alarmvolume.NotificationBuilderFactory
import app.alarm.scheduling.AlarmScheduler
import app.alarm.serialization.AlarmIntentUtils
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import app.logging.core.LoggerHolder
import app.ongoing.timer.ConstantVolumeAnimator
import app.prefs.SettingsHub
import app.zaltatec.ZaltaTec
import app.ringtone.RingtonePlaybackConfig
import app.ringtone.RingtonePlayer
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.AwakeTestAction
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.ui.alarm.briralio.SeparateTaskBriraLioActivity
import kotlinx.serialization.json.Json
import java.util.concurrent.TimeUnit
import androidx.core.app.NotificationCompat
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import org.kodein.di.DI

private const val TAG = "acme.AlarmServiceHelper_AwakeTest"

class AwakeTestAlarmHelper(
	alarmService: OngoingAlarmService,
	di: DI,
	settings: SettingsHub,
	val scheduledAlarm: ScheduledAlarm,
	alarmScheduler: AlarmScheduler,
	alarmsRepository: AlarmRepository<Alarm>,
	scheduledAlarmsRepository: StorageRepository<ScheduledAlarm>,
	json: Json,
	zaltaTec: ZaltaTec,
	audioManager: AudioManager?,
	ringtonePlayer: RingtonePlayer,
	nowZonedDateTime: () -> ZonedDateTime,
	backupRingtoneProvider: RingtonePlaybackConfig
) : AlarmServiceHelperBase(alarmService, di, settings, alarmScheduler, alarmsRepository, scheduledAlarmsRepository, json, zaltaTec, audioManager, ringtonePlayer, nowZonedDateTime, backupRingtoneProvider) {

	/**
	 * Holds the started timer so release and termination can cancel it; stays null until prepare
	 * first runs.
	 */
	var countDownTimer: CountDownTimer? = null
	/**
	 * Time left in the test, set each second by TickingCountDownTimer and set to zero when either
	 * timer finishes; observers read it through liveState.
	 */
	val remainingTime = MutableLiveData<Duration>()

	override val liveState: LiveData<Duration>
		get() = remainingTime

	/**
	 * True only for a scheduled alarm not equal to the one this helper owns.
	 */
	override fun shouldHandle(alarm: ScheduledAlarm): Boolean {
		return scheduledAlarm != alarm
	}

	/**
	 * Leaves storage untouched: it only turns the status off, stops the countdown and clears the
	 * guard so a later prepare can start again.
	 */
	override fun release(context: Context) {
		LoggerHolder.logger.debug(TAG, "clearHelper", null)
		super.release(context)
		alarmStatus.turnOff()
		countDownTimer?.cancel()
		awakeTestRunning = false
	}

	override fun createIntent(context: Context): Intent {
		val intent = Intent(context, SeparateTaskBriraLioActivity::class.java)
		intent.putExtra("scheduledAlarm", AlarmIntentUtils.serialize(scheduledAlarm, json))
		return intent
	}

	/**
	 * Throws if audioManager or the awake test config is null.
	 */
	override fun createController(): AlarmVolumeController {
		return AlarmVolumeController(
			audioManager!!, volumeController, ringtonePlayer,
			scheduledAlarm.alarm.config.awakeTest!!.ringtoneConfig.ringtone,
			scheduledAlarm.alarm.config.awakeTest.ringtoneConfig.volumeInfo,
			scheduledAlarm.alarm.config.awakeTest.ringtoneConfig.vibrationEnabled,
			// Volume is animated only when a smooth wakeup duration is set
			scheduledAlarm.alarm.config.awakeTest.let { awakeTest ->
				if ((awakeTest.smoothWakeupDuration.seconds or awakeTest.smoothWakeupDuration.nano.toLong()) != 0L) {
					// Seconds and nanos are OR-ed so either nonzero part counts; for example, 0 s
					// plus 500,000,000 ns still builds an animator.
					ConstantVolumeAnimator(
						alarmService.applicationContext, awakeTest.ringtoneConfig.volumeInfo,
						awakeTest.smoothWakeupDuration, awakeTest.ringtoneConfig.vibrationEnabled
					)
				} else {
					null
				}
			},
			backupRingtoneProvider, settings
		)
	}

	override fun createNotificationBuilder(context: Context, foreground: Boolean): NotificationCompat.Builder {
		return NotificationBuilderFactory.create(context, foreground).apply {
			setContentTitle(context.getString(R.string.ongoing_alarm_notification_awake_test_title))
			setContentText(context.getString(R.string.ongoing_alarm_notification_awake_test_content))
		}
	}

	override fun onBeingReplaced(context: Context) {
		LoggerHolder.logger.debug(TAG, "handleBeingReplaced", null)
		super.onBeingReplaced(context)
		handleDataWhenAlarmTerminated()
	}

	override fun onResume() {
		LoggerHolder.logger.debug(TAG, "handleDataWhenAlarmFinishedByUser", null)
		handleDataWhenAlarmTerminated()
	}

	/**
	 * Removes this helper's entry from scheduled-alarm storage, then stops the countdown and
	 * clears the guard so no timer outlives the alarm.
	 */
	private fun handleDataWhenAlarmTerminated() {
		LoggerHolder.logger.debug(TAG, "handleDataWhenAlarmTerminated", null)
		scheduledAlarmsRepository.remove(scheduledAlarm)
		countDownTimer?.cancel()
		awakeTestRunning = false
	}

	// Invoked when the awake test timed out; the alarm is rescheduled as a regular alarm.
	override fun onBegin() {
		LoggerHolder.logger.debug(TAG, "handleDataWhenAlarmTimedOut", null)

		alarmStatus.turnOff()

		// Throws if the scheduled alarm carries no awake test state.
		val awakeTestState = scheduledAlarm.awakeTestState!!
		val now = nowZonedDateTime()
		// Adds seven minutes of local clock time in the same zone (07:30 becomes 07:37) and
		// converts the result to an Instant; replace then swaps the old stored entry for this
		// copy.
		val updatedScheduledAlarm = scheduledAlarm.copy(awakeTestState = awakeTestState.copy(
			now.with(now.toLocalDateTime().plusMinutes(7L)).toInstant(), AwakeTestAction.REGULAR_ALARM)
		)
		scheduledAlarmsRepository.replace(scheduledAlarm, updatedScheduledAlarm)
	}

	/**
	 * Guards prepare against starting a second timer. It is reset when the timer
	 * finishes, when the alarm stops, and on termination.
	 */
	var awakeTestRunning = false

	/**
	 * A repeat call while the countdown runs turns the status on again but leaves the running
	 * timer alone.
	 */
	override fun prepare(context: Context) {
		LoggerHolder.logger.debug(TAG, "onAlarmBeingStarted", null)

		alarmStatus.turnOn()

		if (awakeTestRunning) return

		awakeTestRunning = true

		// Uses only whole seconds, so a 30 s test becomes 30000 ms with a 1000 ms tick and any
		// fraction is dropped.
		val testTime = scheduledAlarm.alarm.config.awakeTest!!.time.seconds.toInt()
		val tickInterval = TimeUnit.SECONDS.toSeconds(1).toInt()
		// A test lasting exactly one tick gets no tick updates
		val timer: CountDownTimer =
				if (testTime == tickInterval) {
					FinishOnlyTimer(this, TimeUnit.SECONDS.toMillis(testTime.toLong()), TimeUnit.SECONDS.toMillis(tickInterval.toLong()))
				} else {
					TickingCountDownTimer(this, TimeUnit.SECONDS.toMillis(testTime.toLong()), TimeUnit.SECONDS.toMillis(tickInterval.toLong()))
				}
		// start returns the same timer, so the stored reference is the one counting down.
		countDownTimer = timer.start()
	}
}
