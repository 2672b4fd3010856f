/*
 * Drives the lifecycle of a ringing non-test scheduled alarm inside the ongoing alarm service, and
 * decides what is written back to storage when the alarm is dismissed, snoozed, free-snoozed or
 * replaced by another alarm. prepare turns the status on, stores the alarm through
 * UnfinishedAlarmRestartOnBoot and may start ZaltaTec. onResume, onStop, onEnd and onBeingReplaced
 * stop ZaltaTec and clear that stored copy again. A dismissal with an enabled awake test stores a
 * follow-up entry due after the test delay, while both snooze paths replace the stored entry with
 * the result of AlarmIntentUtils.reschedule. Every ZaltaTec call is guarded by zaltaTecDisabled
 * together with the full-prevention setting.
 */
package alarmhelper

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import app.alarm.scheduling.AlarmScheduler
import app.alarm.serialization.AlarmIntentUtils
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import kotlinx.serialization.json.Json
import app.logging.core.LoggerHolder
import app.ongoing.timer.VolumeAnimator
import app.prefs.SettingsHub
import app.zaltatec.ZaltaTec
import app.ringtone.RingtonePlaybackConfig
import app.ringtone.RingtonePlayer
import alarmutil.copyTime
import alarmutil.hasStartDelay
import alarmvolume.AlarmVolumeController
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.AwakeTestAction
import com.belmenix.icantwakeup.model.entity.alarm.AwakeTestState
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotZonedAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import app.zaltatec.UnfinishedAlarmRestartOnBoot
import com.belmenix.icantwakeup.ui.alarm.briralio.SeparateTaskBriraLioActivity
import org.kodein.di.DI
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import org.kodein.di.instance

@Suppress("LongParameterList")
class RegularAlarmServiceHelper(
    alarmService: OngoingAlarmService,
    di: DI,
    settings: SettingsHub,
    private val scheduledAlarm: ScheduledAlarm,
    alarmScheduler: AlarmScheduler,
    alarmsRepository: AlarmRepository<Alarm>,
    scheduledAlarmsRepository: StorageRepository<ScheduledAlarm>,
    json: Json,
    zaltaTec: ZaltaTec,
    audioManager: AudioManager?,
    ringtonePlayer: RingtonePlayer,
    nowZonedDateTime: () -> ZonedDateTime,
    backupRingtoneProvider: RingtonePlaybackConfig,
    private val zaltaTecDisabled: Boolean,
) : AlarmServiceHelperBase(
    alarmService,
    di,
    settings,
    alarmScheduler,
    alarmsRepository,
    scheduledAlarmsRepository,
    json,
    zaltaTec,
    audioManager,
    ringtonePlayer,
    nowZonedDateTime,
    backupRingtoneProvider,
) {

    /**
     * Resolved from the DI container on first access; the store call in prepare is undone by
     * clearStoredAlarmIfEnabled in onStop, onEnd and handleAlarmTerminated.
     */
    private val unfinishedAlarmRestartingOnBoot: UnfinishedAlarmRestartOnBoot by di.instance()

    /**
     * Compares with equals, so a trigger of an identical scheduled alarm returns false and any
     * other alarm returns true.
     */
    override fun shouldHandle(alarm: ScheduledAlarm): Boolean = scheduledAlarm != alarm

    override fun release(
        context: Context,
    ) {

        LoggerHolder.logger.debug(TAG, "clearHelper", null)

        // ZaltaTec is stopped and the status turned off before the base class releases; unlike the
        // termination paths, the stored restart copy is not cleared here.
        stopAndClearZaltaTec()
        alarmStatus.turnOff()
        super.release(context)
    }

    /**
     * Opens SeparateTaskBriraLioActivity with the scheduled alarm serialized to JSON under the
     * scheduledAlarm extra.
     */
    override fun createIntent(
        context: Context,
    ) = Intent(
        context,
        SeparateTaskBriraLioActivity::class.java
    ).putExtra(
        SCHEDULED_ALARM_EXTRA_NAME,
        AlarmIntentUtils.serialize(scheduledAlarm, json)
    )

    /**
     * Built from this alarm's ringtone config; audioManager is force-unwrapped, so a null
     * AudioManager throws a NullPointerException here.
     */
    override fun createController(): AlarmVolumeController =
        AlarmVolumeController(
            audioManager!!,
            volumeController,
            ringtonePlayer,
            scheduledAlarm.alarm.config.ringtoneConfig.ringtone,
            scheduledAlarm.alarm.config.ringtoneConfig.volumeInfo,
            scheduledAlarm.alarm.config.ringtoneConfig.vibrationEnabled,
            VolumeAnimator.create(
                alarmService.applicationContext,
                scheduledAlarm,
            ),
            backupRingtoneProvider,
            settings,
        )

    override fun onBeingReplaced(
        context: Context,
    ) {

        LoggerHolder.logger.debug(TAG, "handleBeingReplaced", null)

        super.onBeingReplaced(context)

        // The two regular trigger types are removed at different points: RUN_AS_REGULAR_ALARM
        // entries before handleAlarmTerminated does its start-delay, weekly and snooze handling,
        // REGULAR_ALARM entries only after it.
        if (scheduledAlarm.awakeTestState?.triggerType === AwakeTestAction.RUN_AS_REGULAR_ALARM) {
            scheduledAlarmsRepository.remove(scheduledAlarm)
        }

        handleAlarmTerminated()

        if (scheduledAlarm.awakeTestState?.triggerType === AwakeTestAction.REGULAR_ALARM) {
            scheduledAlarmsRepository.remove(scheduledAlarm)
        }
    }

    override fun onResume() {

        LoggerHolder.logger.debug(TAG, "handleDataWhenAlarmFinishedByUser", null)

        val awakeTest = scheduledAlarm.alarm.config.awakeTest

        // Only a dismissal with an enabled awake test changes the stored scheduled alarm in this
        // block; handleAlarmTerminated at the end runs in every case.
        if (awakeTest?.enabled == true) {

            when (scheduledAlarm.awakeTestState?.triggerType) {
                // A run-as-regular trigger is removed instead of getting another awake test.
                AwakeTestAction.RUN_AS_REGULAR_ALARM -> {
                    scheduledAlarmsRepository.remove(scheduledAlarm)
                }
                else -> {

                    val alarmTime = scheduledAlarm.alarm.config.time

                    // Keeps the wall-clock time the alarm was set for, taken from whichever of the
                    // three time representations it uses; any other representation throws before
                    // anything is stored.
                    val alarmOriginalTriggerTime = when (alarmTime) {
                        is OneShotLocalAlarmTime -> {
                            alarmTime.alarmTime.toLocalTime()
                        }
                        is OneShotZonedAlarmTime -> {
                            alarmTime.alarmTime.toLocalTime()
                        }
                        is WeeklyRepeatingAlarmTime -> {
                            alarmTime.time
                        }
                        else -> throw IllegalStateException(
                            "Unknown type of alarm time representation "
                                    + alarmTime.javaClass
                        )
                    }

                    // Round the current time to the nearest minute, then add the awake test delay
                    val computedTriggerTime = nowZonedDateTime()
                        .run {
                            // For example, with a 5-minute delay, 07:00:45 becomes 07:01:45,
                            // truncates to 07:01 and gives 07:06, while 07:00:29 truncates to
                            // 07:00 and gives 07:05.
                            if (second >= 30) plusMinutes(1) else this
                        }
                        .truncatedTo(ChronoUnit.MINUTES)
                        .plusMinutes(
                            scheduledAlarm.alarm.config.awakeTest!!.delay.toMinutes()
                        )
                        .toInstant()

                    // The follow-up entry is marked AWAKE_TEST with the computed instant and the
                    // original local time, and it replaces the current entry in the
                    // scheduled-alarm repository.
                    val awakeTestScheduledAlarm = scheduledAlarm
                        .copy(
                            awakeTestState = AwakeTestState(
                                nextTriggerInstant = computedTriggerTime,
                                triggerType = AwakeTestAction.AWAKE_TEST,
                                alarmOriginalTriggerLocalTime = alarmOriginalTriggerTime,
                            )
                        ).run {
                            // Snooze state from the finished ring is not carried into the awake
                            // test entry.
                            if (snoozeState !== null) {
                                copy(
                                    snoozeState = null,
                                )
                            } else {
                                this
                            }
                        }.run {
                            // Start-delay alarms get the same copyTime transformation that
                            // handleAlarmTerminated writes to the alarm repository.
                            if (alarm.hasStartDelay)
                                copy(
                                    alarm = alarm.copyTime()
                                )
                            else
                                this
                        }

                    scheduledAlarmsRepository.replace(
                        oldElement = scheduledAlarm,
                        newElement = awakeTestScheduledAlarm,
                    )
                }
            }
        }

        // Runs after the awake test entry is stored, so the ZaltaTec stop, the restart-copy clear
        // and the start-delay or weekly handling happen for every dismissal.
        handleAlarmTerminated()
    }

    override fun onStop() {

        LoggerHolder.logger.debug(TAG, "handleDataWhenAlarmSnoozed", null)

        // Snooze path: ZaltaTec and the stored restart copy are cleared as on dismissal, but
        // handleAlarmTerminated is not called, so the alarm itself is neither rewritten nor passed
        // to the scheduler.
        stopAndClearZaltaTec()
        unfinishedAlarmRestartingOnBoot.clearStoredAlarmIfEnabled()

        val alarm = scheduledAlarm.run {
            // For the two regular trigger types the awake test state is stripped before
            // rescheduling; AWAKE_TEST and null states are passed on unchanged.
            when (awakeTestState?.triggerType) {
                AwakeTestAction.RUN_AS_REGULAR_ALARM,
                AwakeTestAction.REGULAR_ALARM -> {
                    copyAlarm(this)
                }
                else -> this
            }
        }.let {
            // The snooze state is kept, so the snoozes consumed so far still count; unlike onEnd,
            // this snooze adds none.
            AlarmIntentUtils.reschedule(
                scheduledAlarm = it,
                now = nowZonedDateTime(),
                isFreeSnoozed = false,
            )
        }

        // The rescheduled copy replaces the original entry rather than being added beside it.
        scheduledAlarmsRepository.replace(
            oldElement = scheduledAlarm,
            newElement = alarm
        )
    }

    override fun onEnd() {

        LoggerHolder.logger.debug(TAG, "handleDataWhenFreeSnoozeUsed", null)

        stopAndClearZaltaTec()
        unfinishedAlarmRestartingOnBoot.clearStoredAlarmIfEnabled()

        // Same steps as onStop, except that reschedule is called with isFreeSnoozed set to true.
        val alarm = scheduledAlarm.run {
            when (awakeTestState?.triggerType) {
                AwakeTestAction.RUN_AS_REGULAR_ALARM,
                AwakeTestAction.REGULAR_ALARM -> {
                    copyAlarm(this)
                }
                else -> this
            }
        }.let {
            AlarmIntentUtils.reschedule(
                scheduledAlarm = it,
                now = nowZonedDateTime(),
                isFreeSnoozed = true,
            )
        }

        scheduledAlarmsRepository.replace(
            oldElement = scheduledAlarm,
            newElement = alarm
        )
    }

    override fun onPhonecallFinished() {
        // Resumes ZaltaTec only under the same guard used in prepare, so nothing happens when it
        // was never started.
        if (!zaltaTecDisabled && settings.ringtoneSetting.isFullPreventionAvailable) {
            zaltaTec.suspended = false
        }
    }

    override fun onPhonecallStarted() {
        // During a call ZaltaTec is suspended and unlocked; onPhonecallFinished clears the
        // suspension.
        if (!zaltaTecDisabled && settings.ringtoneSetting.isFullPreventionAvailable) {
            zaltaTec.suspended = true
            zaltaTec.unlock()
        }
    }

    override fun prepare(context: Context) {

        LoggerHolder.logger.debug(TAG, "onAlarmBeingStarted", null)

        // The status is turned on and the alarm stored before ZaltaTec starts; release turns the
        // status off, and the ending paths clear the stored copy.
        alarmStatus.turnOn()
        unfinishedAlarmRestartingOnBoot.storeAlarmIfEnabled(scheduledAlarm)

        if (!zaltaTecDisabled && settings.ringtoneSetting.isFullPreventionAvailable) {
            zaltaTec.initializeAndStart(context, false)
        }
    }

    private fun handleAlarmTerminated() {

        LoggerHolder.logger.debug(TAG, "handleDataWhenAlarmTerminated", null)

        stopAndClearZaltaTec()
        unfinishedAlarmRestartingOnBoot.clearStoredAlarmIfEnabled()

        // Start-delay alarms are rewritten in the alarm repository with copyTime; otherwise weekly
        // alarms are passed to the scheduler, and one-shot alarms without a start delay get
        // neither.
        if (scheduledAlarm.alarm.hasStartDelay) {

            val alarm = scheduledAlarm.alarm.copyTime()

            alarmsRepository.replace(
                oldValue = scheduledAlarm.alarm,
                newValue = alarm,
            )
        } else if (scheduledAlarm.alarm.config.time is WeeklyRepeatingAlarmTime) {
            alarmScheduler
                .onAlarmChanged(
                    scheduledAlarm.alarm,
                )
        }

        // An entry that carries snooze state is removed here; entries without it are left for the
        // calling method to replace or remove.
        if (scheduledAlarm.snoozeState !== null) {
            scheduledAlarmsRepository.remove(scheduledAlarm)
        }
    }

    private fun stopAndClearZaltaTec() {

        LoggerHolder.logger.debug(TAG, "stopAndClearZaltaTecIfEnabled", null)

        // With zaltaTecDisabled set, or without full prevention support, ZaltaTec is not touched
        // at all.
        if (!zaltaTecDisabled && settings.ringtoneSetting.isFullPreventionAvailable) {
            zaltaTec.stopAndClear()
        }
    }

    private companion object {

        const val TAG = "acme.AlarmServiceHelper_Regular"

        /**
         * Key under which createIntent puts the serialized alarm; TestAlarmServiceHelper uses the
         * same key string.
         */
        const val SCHEDULED_ALARM_EXTRA_NAME = "scheduledAlarm"

        /**
         * Copies given [alarm] without its awake test state.
         */
        fun copyAlarm(
            alarm: ScheduledAlarm,
        ): ScheduledAlarm =
            alarm.copy(
                awakeTestState = null,
            )
    }
}
