package alarmhelper

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.alarm.AlarmControl
import app.alarm.createPeriodicNotificationBuilder
import app.alarm.scheduling.AlarmScheduler
import app.alarm.serialization.AlarmIntentUtils
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import app.logging.core.LoggerHolder
import app.ongoing.timer.SmoothVolumeAnimator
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
import sh.d_2
import vg.a_2
import java.util.concurrent.TimeUnit

private const val TAG = "acme.AlarmServiceHelper_AwakeTest"

class AwakeTestAlarmHelper(
	alarmService: OngoingAlarmService,
	di: nh.w_2,
	settings: SettingsHub,
	val scheduledAlarm: ScheduledAlarm,
	alarmScheduler: AlarmScheduler,
	alarmsRepository: AlarmRepository<Alarm>,
	scheduledAlarmsRepository: StorageRepository<ScheduledAlarm>,
	json: a_2,
	zaltaTec: ZaltaTec,
	audioManager: AudioManager,
	ringtonePlayer: RingtonePlayer,
	nowZonedDateTime: () -> sh.t_2,
	backupRingtoneProvider: RingtonePlaybackConfig
) : AlarmServiceHelperBase(alarmService, di, settings, alarmScheduler, alarmsRepository, scheduledAlarmsRepository, json, zaltaTec, audioManager, ringtonePlayer, nowZonedDateTime, backupRingtoneProvider) {

	/**
	 * Holds the started timer so the stopping and termination paths can cancel it. It is null
	 * until the first start.
	 */
	var countDownTimer: CountDownTimer? = null
	val remainingTime = MutableLiveData<d_2>()

	override val liveState: LiveData<d_2>
		get() = remainingTime

	override fun shouldHandle(alarm: ScheduledAlarm): Boolean {
		return scheduledAlarm != alarm
	}

	override fun handleDataWhenAlarmStopping(context: Context) {
		LoggerHolder.logger.debug(TAG, "clearHelper", null)
		super.handleDataWhenAlarmStopping(context)
		ongoingState.value.turnOff()
		// Cancelling keeps onFinish from later running the timeout handling after the alarm has
		// already stopped.
		countDownTimer?.cancel()
		awakeTestRunning = false
	}

	override fun createIntent(context: Context): Intent {
		val intent = Intent(context, SeparateTaskBriraLioActivity::class.java)
		intent.putExtra("scheduledAlarm", AlarmIntentUtils.serialize(scheduledAlarm, json))
		return intent
	}

	override fun createController(): AlarmControl {
		// Requires an awake-test config. The !! throws otherwise.
		return AlarmControl(
			audioManager, volumeController, ringtonePlayer,
			scheduledAlarm.alarm.config.awakeTest!!.ringtoneConfig.ringtone,
			scheduledAlarm.alarm.config.awakeTest.ringtoneConfig.volumeInfo,
			scheduledAlarm.alarm.config.awakeTest.ringtoneConfig.vibrationEnabled,
			// Volume is animated only when a smooth wakeup duration is set
			scheduledAlarm.alarm.config.awakeTest.let { awakeTest ->
				if ((awakeTest.smoothWakeupDuration.a_5 or awakeTest.smoothWakeupDuration.b.toLong()) != 0L) {
					SmoothVolumeAnimator(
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

	override fun createNotificationBuilder(context: Context, foreground: Boolean): a0.w_2 {
		return createPeriodicNotificationBuilder(context, foreground).apply {
			c(context.getString(R.string.ongoing_alarm_notification_awake_test_title))
			f = a0.w_2.b(context.getString(R.string.ongoing_alarm_notification_awake_test_content))
		}
	}

	override fun handleBeingReplaced(context: Context) {
		LoggerHolder.logger.debug(TAG, "handleBeingReplaced", null)
		super.handleBeingReplaced(context)
		handleDataWhenAlarmTerminated()
	}

	override fun handleDataWhenAlarmFinishedByUser() {
		LoggerHolder.logger.debug(TAG, "handleDataWhenAlarmFinishedByUser", null)
		handleDataWhenAlarmTerminated()
	}

	private fun handleDataWhenAlarmTerminated() {
		LoggerHolder.logger.debug(TAG, "handleDataWhenAlarmTerminated", null)
		// Unlike a timeout, the scheduled entry is removed rather than replaced. The countdown is
		// cancelled so onFinish cannot fire afterwards.
		scheduledAlarmsRepository.remove(scheduledAlarm)
		countDownTimer?.cancel()
		awakeTestRunning = false
	}

	// Invoked when the awake test timed out; the alarm is rescheduled as a regular alarm.
	override fun handleDataWhenAlarmTimedOut() {
		LoggerHolder.logger.debug(TAG, "handleDataWhenAlarmTimedOut", null)

		ongoingState.value.turnOff()

		// Throws if the scheduled alarm carries no awake-test state.
		val awakeTestState = scheduledAlarm.awakeTestState!!
		val now = nowZonedDateTime()
		val updatedScheduledAlarm = scheduledAlarm.copy(awakeTestState = awakeTestState.copy(
			now.V(now.a.P(7L)).x(), AwakeTestAction.REGULAR_ALARM)
		)
		// The entry is updated in place instead of removed, so it survives with the new action.
		scheduledAlarmsRepository.replace(scheduledAlarm, updatedScheduledAlarm)
	}

	/**
	 * Guards onAlarmBeingStarted against starting a second timer. It is reset when the timer
	 * finishes, when the alarm stops, and on termination.
	 */
	var awakeTestRunning = false

	override fun onAlarmBeingStarted(context: Context) {
		LoggerHolder.logger.debug(TAG, "onAlarmBeingStarted", null)

		ongoingState.value.turnOn()

		// The ongoing state is turned on before this check, so a repeated start still turns it on
		// while the running countdown continues.
		if (awakeTestRunning) return

		awakeTestRunning = true

		val testTime = scheduledAlarm.alarm.config.awakeTest!!.time.a_5.toInt()
		// Always 1. With a 30-second test, the timer runs 30000 ms and ticks every 1000 ms.
		val tickInterval = TimeUnit.SECONDS.toSeconds(1).toInt()
		// A test lasting exactly one tick gets no tick updates
		val timer: CountDownTimer =
				if (testTime == tickInterval) {
					FinishOnlyTimer(this, TimeUnit.SECONDS.toMillis(testTime.toLong()), TimeUnit.SECONDS.toMillis(tickInterval.toLong()))
				} else {
					TickingCountDownTimer(this, TimeUnit.SECONDS.toMillis(testTime.toLong()), TimeUnit.SECONDS.toMillis(tickInterval.toLong()))
				}
		countDownTimer = timer.start()
	}
}
