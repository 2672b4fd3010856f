/*
 * Runs the full-screen screen shown while an alarm rings. onCreate sets lock-screen and keep-awake
 * window flags, reads the scheduled alarm from the intent or builds a fallback one, logs a masked
 * summary, may change screen brightness, and picks a RegularAlarmHelper that adds the alarm
 * fragments. onStart binds OngoingAlarmService; the connection stores the service, starts it
 * ongoing and observes its live data, and it also replays a back press made before binding.
 * Touches resume the service's playback and repeat every 200 ms while held, and key events go
 * first to the overlay fragment. briraLioActivityHelper is assigned only inside the intent block
 * of onCreate, and back presses, the service connection and onDestroy all rely on that.
 */
package briralio

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.provider.Settings.System as SystemSettings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import awaketest.AwakeTestActivityHelper
import app.alarm.serialization.AlarmIntentUtils
import app.color.gamma.BrightnessGamma
import app.billing.BillingProvider
import app.billing.DispatchListener
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig
import com.belmenix.icantwakeup.model.entity.alarm.AwakeTestAction
import com.belmenix.icantwakeup.model.entity.alarm.Reminder
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.model.entity.alarm.SmoothWakeup
import com.belmenix.icantwakeup.model.entity.alarm.Snooze
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig
import com.belmenix.icantwakeup.model.entity.ringtone.UnitializedRingtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import app.zaltatec.ZaltaTec
import app.zaltatec.ZaltaTecClient
import app.prefs.ScreenWakeMode
import app.prefs.SettingsHub
import com.belmenix.icantwakeup.util.permission.PermissionManager
import app.consent.ConsentStore
import app.binding.BriraLioBinding
import alarm.helper.AlarmFinishHelper
import alarm.helper.RegularAlarmActivityHelper
import alarm.helper.RegularAlarmHelper
import app.alarm.ui.KeyHandler
import interaction.UserInteractionListener
import kotlinx.serialization.json.Json
import app.livedata.mapLiveData
import app.locale2.LocaleActivity
import app.logging.core.LoggerHolder.logger
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import alarmutil.toScheduledAlarm
import app.theme.ThemeApplier
import app.ui.view.ViewProvider
import ui.common.InfoDialog
import ui.common.TimeFormats
import util.closeApp

/**
 * A fullscreen Activity, shown when an alarm goes off.
 */
abstract class BaseBriraLioActivity : LocaleActivity(),
        DIAware,
        ViewProvider,
        UserInteractionListener,
        ZaltaTecClient {

	/**
	 * TAG labels every log call in this class.
	 */
	companion object {
		private const val TAG = "app.BaseBriraLioActivity"
	}

	override val di: DI by closestDI()

	protected val permissionManager: PermissionManager by instance()
	protected val settings: SettingsHub by instance()
	protected val json: Json by instance()
	val zaltaTec: ZaltaTec by instance()

	/**
	 * Each call of this provider gives a fresh time; it dates the fallback alarm and is handed to
	 * the helper's ad setup.
	 */
	protected val nowZonedDateTime: () -> ZonedDateTime by provider()
	/**
	 * Time source requested with a minute unit; onCreate maps each value to the time label's text.
	 */
	private val currentTime: LiveData<ZonedDateTime> by instance(arg = ChronoUnit.MINUTES)

	/**
	 * Lazy, so the string resource is read only when the fallback alarm is built, after the
	 * activity has resources.
	 */
	private val fakeAlarmNameText by lazy { this.resources.getString(R.string.after_error_alarm_name_text) }
	private val errorOccurredText by lazy { this.resources.getString(R.string.text_error_occured) }

	/**
	 * Set only in onServiceConnected; every reader in this class first checks serviceBound.
	 */
	lateinit var ongoingAlarmService: OngoingAlarmService
	/**
	 * True from onServiceConnected until onServiceDisconnected; guards every use of
	 * ongoingAlarmService.
	 */
	var serviceBound = false
	lateinit var briraLioActivityHelper: RegularAlarmHelper
	/**
	 * Null until onCreate's intent block sets it to the decoded or fallback alarm; later code
	 * reads it with !!.
	 */
	var scheduledAlarm: ScheduledAlarm? = null
	lateinit var activityViewModel: ActivityViewModel
	/**
	 * Set in onCreate for an alarm that follows a failed AwakeTest; onStart shows the dialog once
	 * and clears it.
	 */
	private var showAwakeTestFailure = false
	/**
	 * Records a back press made before the service connected, so onServiceConnected can finish
	 * through the helper instead.
	 */
	private var backPressed: Boolean = false
	/**
	 * Set on the first interaction start and cleared only by resetUserInteraction; while set,
	 * onWindowFocusChanged stops forwarding focus to zaltaTec.
	 */
	private var userInteracting: Boolean = false
	/**
	 * Set by markPermissionRequest and cleared when the permission result arrives; while set,
	 * window focus changes are not forwarded to zaltaTec.
	 */
	private var permissionRequestPending: Boolean = false

	protected lateinit var viewBinding: BriraLioBinding
	/**
	 * Valid only after onCreate has inflated viewBinding.
	 */
	override val view: View
		get() = viewBinding.rootLayout

	/**
	 * runOnUiThread makes the flag change happen on the UI thread, whichever thread calls this.
	 */
	override fun onLockRequested() {
		runOnUiThread { window.decorView.systemUiVisibility = immersiveUiFlags() }
	}

	fun onZaltaTecHidden() {}

	/**
	 * Resumes the bound service's playback controller; does nothing when unbound or when any link
	 * in the chain is null.
	 */
	fun resetScreenTimeout() {
		if (serviceBound)
			ongoingAlarmService.serviceHelper?.controller?.playbackController?.resume()
	}

	private val shutdownReceiver = ShutdownReceiver()
	/**
	 * The no-argument Handler uses the looper of the thread that builds the activity, the main
	 * thread.
	 */
	private val handler = Handler()

	/**
	 * Registered in onCreate for shutdown and reboot broadcasts; either one removes this task.
	 */
	inner class ShutdownReceiver : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			logger.debug(TAG, "device shutdownreceiver: ${intent?.action}", null)
			finishAndRemoveTask()
		}
	}

	/**
	 * Traced: the first start only sets userInteracting; each later start sends focus true; an end
	 * sends focus false but leaves userInteracting set until resetUserInteraction.
	 */
	override fun onUserInteractionChanged(interactionStarted: Boolean) {
		if (interactionStarted) {
			if (userInteracting) {
				if (zaltaTec.active)
					zaltaTec.onFocusChanged(true)
			} else userInteracting = true
		} else if (userInteracting) {
			if (zaltaTec.active)
				zaltaTec.onFocusChanged(false)
		}
	}

	override fun onBackPressed() {
		// When the alarm-ended fragment fills the underneath container, back closes the task;
		// otherwise the helper decides, or the press is kept for when the service connects.
		if (supportFragmentManager.findFragmentById(
						R.id.underneathTimeLabelFragmentContainer) is AlarmEndedFragment) { //"finish" fragment shown
			if (!isFinishing) finishAndRemoveTask()
		} else {
			if (serviceBound)
				briraLioActivityHelper.finishIfNotRunning(this, ongoingAlarmService)
			else
				backPressed = true // to perform stop after service connects
		}
	}

	//to intercept device keyboard buttons
	override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
		// The overlay fragment sees each key first when it is a KeyHandler; returning true
		// consumes the key, otherwise normal dispatch runs.
		if (event != null) {
			val frag = supportFragmentManager.findFragmentById(R.id.overlayTimeLabelFragmentContainer)
			if (frag is KeyHandler && frag.onKeyEvent(event)) {
				return true
			}
		}
		return super.dispatchKeyEvent(event)
	}

	/**
	 * When tracking is enabled, a touch resets the screen timeout at once and again every
	 * longPressDelayValue (200 ms) while held. Lifting the finger cancels the delayed reset.
	 */
	override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
		if (event != null) {
			when (event.action) {
				MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
					// Locking on the activity keeps this removal from interleaving with
					// pendingTouchTask reposting itself.
					if (settings.volumeSetting.smoothWhenHoldingPref.value) synchronized(this) {
						handler.removeCallbacks(pendingTouchTask)
					}
				}
				MotionEvent.ACTION_DOWN -> {
					// A touch-down resumes playback whatever the hold preference says; only the
					// repeat depends on it.
					resetScreenTimeout()
					if (settings.volumeSetting.smoothWhenHoldingPref.value) synchronized(this) {
						handler.removeCallbacks(pendingTouchTask)
						handler.postDelayed(pendingTouchTask, longPressDelayValue)
					}
				}
			}
		}
		return super.dispatchTouchEvent(event)
	}

	/**
	 * Sticky immersive mode lets swiped-in bars hide again by themselves; onCreate, focus gain and
	 * onLockRequested all reapply these flags.
	 */
	private fun immersiveUiFlags(): Int =
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or //hide navbar
			View.SYSTEM_UI_FLAG_FULLSCREEN or //hide statusbar (notif area)
			View.SYSTEM_UI_FLAG_LOW_PROFILE or
			View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		logger.debug(TAG, "${hashCode()} onCreate", null)

		// onSaveInstanceState stores the process id; a different id on restore means the process
		// was recreated, and then the task is finished and closeApp is called.
		if (savedInstanceState != null
		    && savedInstanceState.getInt("lastProcessId") != android.os.Process.myPid()
		) {
			finishAndRemoveTask()
			closeApp()
		}

		ThemeApplier.applyTheme(this)

		// The activity registers with zaltaTec only while it is active; later focus and restart
		// calls follow the same check.
		if (zaltaTec.active) zaltaTec.registerActivity(this)
		// setShowWhenLocked exists from API 27 (O_MR1); the window flag is added on every version.
		if (settings.vibrationSetting.showWhenLockedPref.value) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
				setShowWhenLocked(true)
			}
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
		}
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
		window.decorView.systemUiVisibility = immersiveUiFlags()

		// The ViewModel's finish, next-task and all-tasks-done events are observed below.
		activityViewModel = ViewModelProvider(this).get(ActivityViewModel::class.java)
		viewBinding = BriraLioBinding.inflate(layoutInflater)
		setContentView(viewBinding.root)

		permissionManager.registerRequester(this)
		window.decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(this))

		// Each time value is formatted with the time-format preference read at that moment, so a
		// changed preference shows on the next update.
		currentTime.mapLiveData {
			newTime ->
			TimeFormats.timeFormatter(settings.vibrationSetting.timeFormatPref.value, true).format(newTime)
		}.observe(this, Observer<String> { timeText -> viewBinding.timeLabel.text = timeText })

		// Closes the task unless the activity is already finishing.
		activityViewModel.finishEvent.observe(this, Observer {
			if (!isFinishing) finishAndRemoveTask()
		})

		// Each step of work on a task resumes the volume ramp, as a touch does.
		activityViewModel.nextTaskEvent.observe(this, Observer { resetScreenTimeout() })

		// Solving all tasks ends the alarm, as sliding the button to the bottom does.
		activityViewModel.allTasksDoneEvent.observe(this, Observer {
			// The volume ramp pauses and the solved tasks' overlay leaves, whether or not the
			// service is bound.
			DispatchListener(this, 1).onChanged(it)
			// Only with a bound service does the finished event go to the service and the helper
			// show the alarm again; scheduledAlarm!! relies on onCreate having set it.
			if (serviceBound) {
				ongoingAlarmService.dispatchEvent(AlarmFinishedHandler)
				briraLioActivityHelper.showAlarm(this, scheduledAlarm!!)
			}
		})

		run {
			// Registered here and unregistered in onDestroy, so the receiver lives exactly as long
			// as the activity.
			val shutdownFilter = IntentFilter()
			shutdownFilter.addAction(Intent.ACTION_SHUTDOWN)
			shutdownFilter.addAction(Intent.ACTION_REBOOT)
			this.registerReceiver(shutdownReceiver, shutdownFilter)
		}

		// The helper and scheduledAlarm are set only inside this block.
		intent?.let {
			when {
				it.getBooleanExtra("notifStart", false) -> logger.debug(TAG, "started from notification", null)
			}
			// Without a "scheduledAlarm" extra, or when decoding yields null, an enabled one-shot
			// alarm is built for the current local time, with an error name and reminder text,
			// default alarm volume, a 5-minute snooze and a 20-second smooth wakeup.
			scheduledAlarm = it.getStringExtra("scheduledAlarm")?.let { text -> AlarmIntentUtils.decodeScheduledAlarm(text, json) }
					?: Alarm(enabled = true,
					         config = AlarmConfig(
							         name = fakeAlarmNameText,
							         time = OneShotLocalAlarmTime(nowZonedDateTime().toLocalDateTime(), null),
							         taskConfig = TaskConfig(),
							         ringtoneConfig = RingtoneConfig(
									         UnitializedRingtone(),
									         BasicVolume(
											         VolumeInfo.ofAlarmDefaultVolume().validVolume),
									         false),
							         snooze = Snooze(Duration.ofMinutes(5L), 1),
							         reminder = Reminder(errorOccurredText, Reminder.Mode.DURING_AND_AFTER, true),
							         awakeTest = null,
							         smoothWakeup = SmoothWakeup(
									         Duration.ofSeconds(20L),
									         true,
									         SmoothWakeup.SMOOTH_DURING_TASKS_DEFAULT_TIME,
									         false)
					         )
					).toScheduledAlarm()
			// A test launch changes the log text and selects AlarmFinishHelper below.
			val isTestLaunch = it.getBooleanExtra("testLaunch", false)
			// ringtone name and reminder text are masked in the log
			val replacements = mutableListOf(
					scheduledAlarm!!.alarm.config.ringtoneConfig.ringtone.ringtoneName to
							"<length ${scheduledAlarm!!.alarm.config.ringtoneConfig.ringtone.ringtoneName.length}>"
			)
			scheduledAlarm!!.alarm.config.reminder?.text?.let {
				if (!it.isNullOrEmpty())
					replacements += it to "<length ${it.length}>"
			}
			// The summary gives id and time, the kind of launch (test, disabled, awake-test role
			// or snoozed), then each config part's toString.
			var logText = StringBuilder().apply {
				appendLine("starting alarm ${scheduledAlarm!!.alarm.idInfo} from ${scheduledAlarm!!.alarm.config.time}")
				if (isTestLaunch) {
					appendLine("is test launch")
				} else {
					if (!scheduledAlarm!!.alarm.enabled) appendLine("starting, yet not enabled nor test")
					scheduledAlarm!!.awakeTestState?.let {
						appendLine("is ${when (it.triggerType) {
							AwakeTestAction.AWAKE_TEST -> "AwakeTest"
							AwakeTestAction.REGULAR_ALARM -> "alarm after failed AwakeTest"
							AwakeTestAction.RUN_AS_REGULAR_ALARM -> "run awake test as regular alarm"
						}}")
					}
					scheduledAlarm!!.snoozeState?.let { appendLine("is SnoozedAlarm") }
				}
				appendLine(scheduledAlarm!!.alarm.config.taskConfig)
				appendLine(scheduledAlarm!!.alarm.config.ringtoneConfig)
				scheduledAlarm!!.snoozeState?.let { appendLine(it.toString()) }
				scheduledAlarm!!.awakeTestState?.let { appendLine(it.toString()) }
				scheduledAlarm!!.alarm.config.smoothWakeup?.let { appendLine(it.toString()) }
				scheduledAlarm!!.alarm.config.snooze?.let { appendLine(it.toString()) }
				scheduledAlarm!!.alarm.config.reminder?.let { appendLine(it.toString()) }
				scheduledAlarm!!.alarm.config.awakeTest?.let { appendLine(it.toString()) }
			}.toString()
			// Masking after building catches the names inside any toString output as well.
			for ((original, masked) in replacements) {
				logText = logText.replace(original, masked)
			}
			logger.info(TAG, logText, null)

			// True only when an awake-test state exists with trigger AWAKE_TEST; brightness is
			// left unchanged then.
			val onAwakeTest = scheduledAlarm!!.awakeTestState?.let {
				it.triggerType == AwakeTestAction.AWAKE_TEST
			} ?: false
			// Brightness changes only for an enabled smooth wakeup with screenDimming, outside an
			// awake test.
			scheduledAlarm!!.alarm.config.smoothWakeup?.let {
				if (it.enabled && it.screenDimming) {
					if (!onAwakeTest) {
						try {
							val brightPercent = settings.wakeSetting.brightnessValuePref.value
							val targetBright: Float = BrightnessGamma.percentToAlpha(brightPercent)
							var actualBright: Int
							var adaptive = false
							try {
								// If reading fails, the fallback value 0 maps to 0.0 below.
								actualBright = SystemSettings.getInt(contentResolver, SystemSettings.SCREEN_BRIGHTNESS)
							} catch (e: Exception) {
								logger.error(TAG, "error", e)
								actualBright = 0
							}
							try {
								when (val brightnessMode = SystemSettings.getInt(contentResolver, SystemSettings.SCREEN_BRIGHTNESS_MODE)) {
									SystemSettings.SCREEN_BRIGHTNESS_MODE_AUTOMATIC -> adaptive = true
									SystemSettings.SCREEN_BRIGHTNESS_MODE_MANUAL -> adaptive = false
									else -> logger.debug(TAG, "unknown adaptiveBrightnessSetting: $brightnessMode", null)
								}
							} catch (e: Exception) {
								logger.error(TAG, "error", e)
								adaptive = false
							}
							//map brightness from 0-255 range to 0.0f-1.0f range
							var realPercent: Float = if (actualBright <= 0) 0.0f
							else if (actualBright >= 255) 1.0f
							else actualBright / (255).toFloat()

							val wakeMode = settings.wakeSetting.applyingConditionMode.value
							val diagnose = "Brightness changing $wakeMode: " +
							               "$realPercent($actualBright/255 auto ${if (adaptive) "on" else "off"})" +
							               "->$targetBright($brightPercent%): "
							// With target 0.5, _WHEN_BRIGHTER changes a screen at 0.8 but leaves
							// one at 0.3; _ALWAYS changes both. The adaptive mode only goes into
							// the log.
							val shouldChange = when (wakeMode) {
								ScreenWakeMode._ALWAYS -> true
								ScreenWakeMode._WHEN_BRIGHTER -> realPercent > targetBright
							}
							logger.debug(TAG, diagnose + shouldChange, null)
							if (shouldChange) {
								// Setting attributes again makes the window apply the new
								// brightness; it affects only this window, not the system setting.
								window.attributes = window.attributes.apply {
									screenBrightness = targetBright
								}
							}
						} catch (e: Exception) {
							// Any brightness failure is only logged, and the alarm goes on
							// starting.
							logger.error(TAG, "error applying brightness", e)
						}
					}
				}
			}

			val hasTasks = scheduledAlarm!!.alarm.config.taskConfig.taskTypes.isNotEmpty()
			// Test launch uses AlarmFinishHelper; an AWAKE_TEST trigger uses
			// AwakeTestActivityHelper; any other trigger or none uses RegularAlarmActivityHelper.
			briraLioActivityHelper =
					if (isTestLaunch) {
						AlarmFinishHelper(hasTasks)
					} else {
						when (scheduledAlarm!!.awakeTestState?.triggerType) {
							AwakeTestAction.AWAKE_TEST -> AwakeTestActivityHelper()
							AwakeTestAction.REGULAR_ALARM, AwakeTestAction.RUN_AS_REGULAR_ALARM -> RegularAlarmActivityHelper(hasTasks)
							null -> RegularAlarmActivityHelper(hasTasks)
						}
					}
			// Consent store and billing provider come straight from the DI container at this
			// point.
			briraLioActivityHelper.initAds(
					this,
					getString(R.string.ads_sum_up_screen_interstitial_unit_id),
					adsInfoStorage = direct.instance<ConsentStore>(),
					nowZonedDateTime = nowZonedDateTime,
					billingManager = direct.instance<BillingProvider>())
			briraLioActivityHelper.addAlarmFragments(
					supportFragmentManager,
					scheduledAlarm!!)
			// REGULAR_ALARM marks an alarm that follows a failed AwakeTest, so the next onStart
			// shows an explanation.
			if (scheduledAlarm!!.awakeTestState?.triggerType == AwakeTestAction.REGULAR_ALARM) {
				showAwakeTestFailure = true
			}
		}
	}

	override fun onWindowFocusChanged(hasFocus: Boolean) {
		super.onWindowFocusChanged(hasFocus)
		// Gaining focus reapplies immersive mode, since system dialogs or swipes can bring the
		// bars back.
		if (hasFocus) {
			window.decorView.systemUiVisibility = immersiveUiFlags()
		}
		// Focus reaches zaltaTec only when no interaction is tracked and no permission request is
		// open.
		if (!userInteracting && !permissionRequestPending && zaltaTec.active) zaltaTec.onFocusChanged(hasFocus)
	}

	fun markPermissionRequest() {
		permissionRequestPending = true
	}
	override fun resetUserInteraction() { userInteracting = false }

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		logger.debug(TAG, "${hashCode()} onNewIntent ${if (intent != null && intent.getBooleanExtra("notifStart", false)) "from notif" else ""}", null)
		// A new intent does not replace scheduledAlarm; it only logs and cancels zaltaTec's
		// restart.
		if (zaltaTec.active) zaltaTec.cancelRestart()
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		permissionRequestPending = false //in either case, request is over
		// permissionManager receives each result, whatever its outcome.
		permissionManager.handleResult(permissions, grantResults)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// Stored for the process check at the start of onCreate.
		outState.putInt("lastProcessId", android.os.Process.myPid())
		super.onSaveInstanceState(outState)
	}

	override fun onStart() {
		super.onStart()
		logger.debug(TAG, "${hashCode()} onStart", null)

		// Flags 0 mean no BIND_AUTO_CREATE, so the connection arrives only if the service already
		// exists.
		bindService(Intent(this, OngoingAlarmService::class.java), serviceConnection, 0)
		if (showAwakeTestFailure) {
			showAwakeTestFailure = false

			// Shown once per flag, and the dialog cannot be dismissed.
			InfoDialog(this).apply {
				messageText = context.getString(R.string.alarm_terminate_fragment_started_by_awake_test_fail)
				dismissBlocked = true
				show()
			}
		}
	}

	override fun onStop() {
		logger.debug(TAG, "${hashCode()} onStop", null)
		// Unbinding in onStop pairs with binding in onStart.
		unbindService(serviceConnection)
		super.onStop()
	}

	override fun onDestroy() {
		super.onDestroy()
		logger.debug(TAG, "${hashCode()} onDestroy", null)
		unregisterReceiver(shutdownReceiver)
		synchronized(this) {
			handler.removeCallbacks(pendingTouchTask)
		}
		// Uses the helper assigned in onCreate to remove the overlay fragments.
		briraLioActivityHelper.clearOverlay(supportFragmentManager)
	}

	/**
	 * Repeat interval, in milliseconds, of the held-touch playback resume.
	 */
	private val longPressDelayValue = 200L

	/**
	 * Each run resumes playback and schedules itself again, until ACTION_UP, ACTION_CANCEL or
	 * onDestroy removes it.
	 */
	private val pendingTouchTask: Runnable = object : Runnable {
		override fun run() {
			resetScreenTimeout()
			// Posted again while the finger is held; lifting it removes the pending run.
			synchronized(this@BaseBriraLioActivity) {
				handler.removeCallbacks(this)
				handler.postDelayed(this, longPressDelayValue)
			}
		}
	}

	private val serviceConnection = object : ServiceConnection {

		override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
			logger.debug(TAG, "${hashCode()} service connected", null)
			// The cast expects the service's own in-process LocalBinder.
			val serviceBinder = service as OngoingAlarmService.LocalBinder
			val boundService = serviceBinder.getService()
			ongoingAlarmService = boundService
			serviceBound = true
			// The service is started ongoing with high priority off each time this activity binds.
			ongoingAlarmService.serviceHelper?.startOngoing(boundService, highPriority = false)
			// A back press made before binding is handled now, and the observers below are then
			// skipped.
			if (backPressed) {
				briraLioActivityHelper.finishIfNotRunning(
						this@BaseBriraLioActivity,
						ongoingAlarmService)
			} else {
				if (serviceBound) {
					// While this activity is started, an alarm that replaces this one closes it and
					// the helper's countdown reaches the awake-test screen.
					ongoingAlarmService.pendingLiveData.removeObservers(this@BaseBriraLioActivity)
					// Removing before observing keeps each new bind in onStart from stacking
					// duplicate observers.
					ongoingAlarmService.pendingLiveData.observe(this@BaseBriraLioActivity, ScreenObserver(this@BaseBriraLioActivity, 0))
					ongoingAlarmService.serviceHelper?.liveState?.removeObservers(this@BaseBriraLioActivity)
					ongoingAlarmService.serviceHelper?.liveState?.observe(this@BaseBriraLioActivity, Observer(DurationSetter(this@BaseBriraLioActivity)))
				} else {
					logger.error(TAG, "service not bound!", Exception())
				}
				if (serviceBound) {
					// The service helper is prepared with the application context rather than the
					// activity.
					ongoingAlarmService.serviceHelper?.prepare(applicationContext)
				}
			}

		}

		override fun onServiceDisconnected(arg0: ComponentName?) {
			logger.debug(TAG, "${hashCode()} service disconnected", null)
			// Only the flag is cleared; the old service reference stays but is never used while
			// the flag is false.
			serviceBound = false
		}

	}
}
