/*
 * Runs one ongoing alarm for OngoingAlarmService: subclasses supply the launch Intent, the volume
 * controller and hook methods, and this base class starts, pauses and tears down playback around
 * them. Calls normally go startOngoing, then ensureRunning, then startAlarm. When isOngoing is
 * true, a single-thread executor runs phoneCallListener every 600 ms. That listener's callbacks
 * stop the controller when a call starts and call ensureRunning again when it ends. The polling
 * fields and controller.playing are the shared state that stop and release reset, and the Factory
 * picks the concrete subclass from extraId and the alarm's awakeTestState.
 */
package alarmhelper

import alarmvolume.AlarmVolumeController
import alarmvolume.AudioOutputHelper
import alarmvolume.NotificationBuilderFactory
import alarmvolume.PhoneCallListener
import alarmvolume.PlayerStateObserver
import alarmvolume.VolumeChangedHandler
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import androidx.lifecycle.LiveData
import app.alarm.AlarmControl
import app.alarm.scheduling.AlarmScheduler
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import app.livedata.observe
import app.logging.core.LoggerHolder
import app.prefs.SettingsHub
import app.zaltatec.ZaltaTec
import app.ringtone.RingtonePlaybackConfig
import app.ringtone.RingtonePlayer
import utils.LiveDataUtils
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.AwakeTestAction
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import org.kodein.di.instance
import helpers.ViewBindings
import app.util.immutableFlag
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import androidx.core.app.NotificationCompat
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import kotlinx.serialization.json.Json
import org.kodein.di.DI

/**
 * Subclasses must not rely on createController running during construction, because the controller
 * is built lazily on first use.
 */
abstract class AlarmServiceHelperBase(
    val alarmService: OngoingAlarmService,
    val di: DI,
    val settings: SettingsHub,
    val alarmScheduler: AlarmScheduler,
    val alarmsRepository: AlarmRepository<Alarm>,
    val scheduledAlarmsRepository: StorageRepository<ScheduledAlarm>,
    val json: Json,
    val zaltaTec: ZaltaTec,
    val audioManager: AudioManager?,
    val ringtonePlayer: RingtonePlayer,
    val nowZonedDateTime: () -> ZonedDateTime,
    val backupRingtoneProvider: RingtonePlaybackConfig,
) {
    /**
     * Set only by ensureRunning. release and stop cancel the task and shut down the executor only
     * while isOngoing reads true at that moment.
     */
    var pollingTask: ScheduledFuture<*>? = null
    var pollingExecutor: ScheduledThreadPoolExecutor? = null

    /**
     * The listener is itself the Runnable that ensureRunning schedules; its start and stop
     * callbacks reach the private overloads below, which then call the public hooks.
     */
    val phoneCallListener = PhoneCallListener(
        context = alarmService.applicationContext,
        onPhoneCallStopped = ::onPhonecallFinished,
        onPhoneCallStarted = ::onPhonecallStarted
    )
    /**
     * Lazy, so createController runs after the subclass is fully built and can read subclass
     * properties such as RingtoneTestHelper.ringtone.
     */
    val controller: AlarmVolumeController by lazy { createController() }
    val volumeController: AudioOutputHelper = AudioOutputHelper(audioManager, settings)
    val alarmStatus: AlarmControl by di.instance()

    open fun createNotificationBuilder(context: Context, highPriority: Boolean): NotificationCompat.Builder =
        NotificationBuilderFactory.create(context, highPriority)

    /**
     * The getter reads the preference on each access, so two checks in one method can see
     * different values if the setting changes in between.
     */
    val isOngoing: Boolean get() = settings.vibrationSetting.phoneBlockPref.value

    abstract fun shouldHandle(alarm: ScheduledAlarm): Boolean

    abstract fun createIntent(context: Context): Intent?

    abstract fun createController(): AlarmVolumeController

    open fun onResume() {
    }

    open fun onStop() {
    }

    open val liveState: LiveData<Duration>? get() = null

    open fun onBegin() {
    }

    open fun onEnd() {
    }

    open fun onBeingReplaced(context: Context) {
        LoggerHolder.logger.debug("acme.AlarmServiceHelper_Base", "handleBeingReplaced", null)
        release(context)
    }

    open fun onPhonecallStarted() {
    }

    open fun onPhonecallFinished() {
    }

    /**
     * Restarts sound after a call: ensureRunning keeps the running poller (its task is not
     * cancelled) and calls startAlarm now that no call is active.
     */
    private fun onPhonecallFinished(context: Context) {
        LoggerHolder.logger.debug("acme.AlarmServiceHelper_Base", "onPhonecallFinished", null)
        onPhonecallFinished()
        ensureRunning(context)
    }

    /**
     * Only stops the controller; polling continues, so the matching finished callback can resume
     * playback.
     */
    private fun onPhonecallStarted(context: Context) {
        LoggerHolder.logger.debug("acme.AlarmServiceHelper_Base", "onPhonecallStarted", null)
        onPhonecallStarted()
        controller.stop(context)
    }

    open fun prepare(context: Context) {
    }

    /**
     * Posts nothing when createIntent returns null. On Android Q and later with highPriority, the
     * PendingIntent becomes a full-screen intent; otherwise it only opens when the notification is
     * tapped.
     */
    open fun makeServiceForeground(service: OngoingAlarmService, highPriority: Boolean) {
        LoggerHolder.logger.debug("acme.AlarmServiceHelper_Base", "makeServiceForeground. HighPriority: $highPriority", null)
        val contentIntent = createContentIntent(service.applicationContext, true)
        if (contentIntent != null) {
            val notification = createNotificationBuilder(service.applicationContext, highPriority)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && highPriority) {
                // full-screen intent together with the high-priority flag (128)
                notification.setFullScreenIntent(contentIntent, true)
            } else {
                notification.setContentIntent(contentIntent)
            }

            // A fixed id, so repeated calls replace the same foreground notification instead of
            // adding another.
            service.startForeground(1211, notification.build())
        }
    }

    /**
     * Unlike stop, this leaves the service running and in the foreground; it only silences
     * playback, ends polling and detaches the backup controller.
     */
    open fun release(context: Context) {
        if (controller.playing) {
            controller.stop(context)
        }

        if (isOngoing) {
            pollingTask?.cancel(true)
            pollingExecutor?.shutdownNow()
        }

        val backupController = controller.playbackController
        if (backupController != null) {
            with(backupController) {
                // Removing the pending step under the animator's lock keeps a concurrent tick from
                // rescheduling between the removal and the listener being cleared.
                synchronized(intAnimator) {
                    intAnimator.handler.removeCallbacks(intAnimator.stepRunnable)
                }
                intAnimator.listener = null
                if (enabled) {
                    LiveDataUtils.stopVibration(this.context)
                }
            }
        }
    }

    /**
     * Returns null whenever the subclass has no Intent, so callers must handle a missing
     * PendingIntent.
     */
    fun createContentIntent(context: Context, notifStart: Boolean): PendingIntent? {
        return createIntent(context)?.let { intent ->
            if (notifStart) {
                intent.putExtra("notifStart", true)
            }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
            // replaces its extras with this Intent's extras.
            PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or immutableFlag()
            )
        }
    }

    /**
     * Without highPriority the service is not moved to the foreground here; only playback and
     * polling are started.
     */
    fun startOngoing(service: OngoingAlarmService, highPriority: Boolean) {
        if (highPriority) {
            makeServiceForeground(
                service = service,
                highPriority = true
            )
        }

        ensureRunning(service.applicationContext)
    }

    fun ensureRunning(context: Context) {
        // A new executor is created only when no task exists or the old one was cancelled. The
        // first poll runs immediately and later polls follow 600 ms after each one finishes.
        if (isOngoing && (pollingTask == null || pollingTask!!.isCancelled)) {
            val executor = ScheduledThreadPoolExecutor(1)
            pollingExecutor = executor
            pollingTask = executor
                .scheduleWithFixedDelay(
                    phoneCallListener, 0, 600, TimeUnit.MILLISECONDS
                )
        }

        // Example: with isOngoing true and a call active, only the poller starts; the alarm sounds
        // once the listener reports the call ended.
        if (!isOngoing || !ViewBindings.isPhoneCallActive(context)) {
            startAlarm(context = context)
        }
    }

    /**
     * The caller's block runs after the sound stops but before the notification is removed and the
     * service stops itself.
     */
    fun stop(block: ((AlarmServiceHelperBase) -> Unit)?) {
        if (isOngoing) {
            pollingTask?.cancel(true)
            pollingExecutor?.shutdownNow()
        }

        controller.stop(alarmService.applicationContext)
        block?.invoke(this)

        alarmService.stopForeground(true)
        alarmService.stopSelf()
    }

    /**
     * The playing guard makes repeated calls no-ops while sound is on; playing is set only after
     * every step below has run.
     */
    fun startAlarm(context: Context) {
        if (!controller.playing) {
            prepare(context)
            with(controller) {
                audioOutputHelper.configure(ringtonePlayer)
                // The current level of each stream is saved before the fade task starts changing
                // it.
                for (stream in volumeStates) {
                    savedVolumes[stream.stream] = audioManager!!.getStreamVolume(stream.stream)
                }
                // The fade runnable from volumeStore runs at once and then 500 ms after each run
                // ends, on its own single-thread executor.
                val executor = ScheduledThreadPoolExecutor(1)
                fadeExecutor = executor
                fadeTask = executor
                    .scheduleWithFixedDelay(volumeStore.value, 0, 500, TimeUnit.MILLISECONDS)
                ringtonePlayer.setVolumeInfo(volumeInfo)
                // Vibration starts here only without a backup playback controller.
                if (vibrationEnabled && playbackController == null) {
                    LiveDataUtils.startVibration(context, settings.vibrationSetting.vibrationTypePref.value)
                }
                // With a backup controller, the handler is attached and fed a muted volume once,
                // and the animator ticks so its first step begins from silence.
                val backupController = playbackController
                if (backupController != null) {
                    val volumeChangedHandler = VolumeChangedHandler(this)
                    backupController.onVolumeChanged = volumeChangedHandler
                    volumeChangedHandler.invoke(VolumeInfo.ofMutedVolume())
                    backupController.intAnimator.tick()
                }
                ringtonePlayer.play(context, ringtone, backupRingtoneProvider).observe(
                    PlayerStateObserver(context, this)
                )
                playing = true
            }
            // Sent without the notifStart extra, so the activity is opened directly each time
            // playback starts, if the subclass provides an Intent.
            createContentIntent(context, false)?.send()
        }
    }

    /**
     * extraId 1 always yields TestAlarmServiceHelper, whatever the alarm holds. Otherwise the
     * alarm's awakeTestState decides, and extraId 2 only sets the last flag of
     * RegularAlarmServiceHelper. Example: extraId 2 with no awakeTestState builds
     * RegularAlarmServiceHelper with true. This factory never builds RingtoneTestHelper.
     */
    companion object Factory {
        fun create(
            alarmService: OngoingAlarmService,
            di: DI,
            settings: SettingsHub,
            alarm: ScheduledAlarm,
            alarmScheduler: AlarmScheduler,
            alarmsRepository: AlarmRepository<Alarm>,
            scheduledAlarmsRepository: StorageRepository<ScheduledAlarm>,
            json: Json,
            zaltaTec: ZaltaTec,
            manager: AudioManager?,
            ringtonePlayer: RingtonePlayer,
            nowZonedDateTime: () -> ZonedDateTime,
            backupRingtoneProvider: RingtonePlaybackConfig,
            extraId: Int
        ): AlarmServiceHelperBase =
            when {
                extraId == 1 -> TestAlarmServiceHelper(
                    alarmService,
                    di,
                    settings,
                    alarm,
                    alarmScheduler,
                    alarmsRepository,
                    scheduledAlarmsRepository,
                    json,
                    zaltaTec,
                    manager,
                    ringtonePlayer,
                    nowZonedDateTime,
                    backupRingtoneProvider
                )

                // This inner when has no else branch, so as an expression it must cover every
                // AwakeTestAction value.
                alarm.awakeTestState != null -> when (alarm.awakeTestState!!.triggerType) {
                    AwakeTestAction.REGULAR_ALARM, AwakeTestAction.RUN_AS_REGULAR_ALARM -> RegularAlarmServiceHelper(
                        alarmService,
                        di,
                        settings,
                        alarm,
                        alarmScheduler,
                        alarmsRepository,
                        scheduledAlarmsRepository,
                        json,
                        zaltaTec,
                        manager,
                        ringtonePlayer,
                        nowZonedDateTime,
                        backupRingtoneProvider,
                        extraId == 2
                    )

                    AwakeTestAction.AWAKE_TEST -> AwakeTestAlarmHelper(
                        alarmService,
                        di,
                        settings,
                        alarm,
                        alarmScheduler,
                        alarmsRepository,
                        scheduledAlarmsRepository,
                        json,
                        zaltaTec,
                        manager,
                        ringtonePlayer,
                        nowZonedDateTime,
                        backupRingtoneProvider
                    )
                }

                else -> RegularAlarmServiceHelper(
                    alarmService,
                    di,
                    settings,
                    alarm,
                    alarmScheduler,
                    alarmsRepository,
                    scheduledAlarmsRepository,
                    json,
                    zaltaTec,
                    manager,
                    ringtonePlayer,
                    nowZonedDateTime,
                    backupRingtoneProvider,
                    extraId == 2
                )
            }
    }
}
