/*
 * Handles the broadcast fired when an alarm is due. It holds a short wake lock and, for ordinary
 * broadcasts, checks the serialized alarm in the "alarm" extra before starting OngoingAlarmService
 * with that same payload. The check passes if either the regular alarm or the matching scheduled
 * alarm is found, enabled and due within a window from 300 s before now to 40 s after; otherwise
 * the reasons are logged and nothing starts. Broadcasts flagged "forced" or "retrying" skip the
 * check. If starting the service throws, a retry broadcast is set for 5 s later, and a failure on
 * that retry is rethrown.
 */
package com.belmenix.icantwakeup.alarmscheduling

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import androidx.core.content.ContextCompat
import app.alarm.scheduling.SameAlarmPredicate
import app.alarm.serialization.AlarmIntentUtils
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import extensions.bucket
import extensions.inWindow
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import org.kodein.di.provider
import app.util.immutableFlag
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

class AlarmTriggerReceiver : BroadcastReceiver(), DIAware {
    /**
     * Assigned only in the validation branch, and the injected properties below are only read
     * after that assignment.
     */
    override lateinit var di: DI
    private val json: Json by instance()
    private val alarmsRepository: AlarmRepository<Alarm> by instance()
    private val scheduledAlarmsRepository: StorageRepository<ScheduledAlarm> by instance()
    /**
     * A provider, so each call yields a fresh current time.
     */
    private val nowZonedDateTime: () -> ZonedDateTime by provider()

    override fun onReceive(context: Context, intent: Intent?) {
        val logger = LoggerHolder.logger
        logger.debug(TAG, "Broadcast received ${intent?.getStringExtra("alarm")?.hashCode()}", null)

        bucket(context)?.let { standbyBucket ->
            logger.debug(TAG, "StandbyBucket: $standbyBucket", null)
        }
        if (intent?.getBooleanExtra("forced", false) == true) {
            logger.debug(TAG, "forced start", null)
        }

        if (intent?.getBooleanExtra("retrying", false) == true) {
            logger.debug(TAG, "retried start", null)
        }

        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The 5000 ms timeout releases the wake lock by itself, covering both the early return and
        // the service start.
        powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.velvatro.alarmclock:n7.AlarmTriggerReceiver")
            .acquire(5000)
        intent?.getStringExtra("alarm")?.let {

            // forced and retried starts skip the pre play validation
            if (!intent.getBooleanExtra("forced", false) && !intent.getBooleanExtra("retrying", false)) {
                di = (context.applicationContext as App).kodein

                val scheduledAlarm = AlarmIntentUtils.decodeScheduledAlarm(it, json)

                // Read once, so every window check below uses the same instant.
                val t = nowZonedDateTime()
                val mainRepoValidationError = if (!alarmsRepository.contains(scheduledAlarm.alarm)) {
                    RegularAlarmRejectionReason.NOT_FOUND_IN_REPO
                } else {
                    // Searching from five minutes back lets a trigger time that has just passed
                    // still count. For example, an alarm at 07:00 received at 07:02 is checked
                    // against a window from 06:57 to 07:02:40.
                    val nextAlarmTime = scheduledAlarm.alarm.config.time.getNextAlarmTime(t.minus(TRIGGER_TIME_PAST_OFFSET))
                    if (nextAlarmTime == null) {
                        RegularAlarmRejectionReason.TRIGGER_TIME_NULL
                    } else if (!inWindow(
                            nextAlarmTime,
                            t.minus(TRIGGER_TIME_PAST_OFFSET),
                            TRIGGER_TIME_FUTURE_OFFSET.addTo(t) as ZonedDateTime
                        )
                    ) {
                        RegularAlarmRejectionReason.TRIGGER_TIME_OUT_OF_WINDOW
                    } else if (!scheduledAlarm.alarm.enabled) {
                        RegularAlarmRejectionReason.ALARM_DISABLED
                    } else null
                }

                // the scheduled repository is only consulted when the regular alarm is rejected
                val scheduledRepoValidationError = mainRepoValidationError?.let {
                    // Looks up the stored scheduled entry that SameAlarmPredicate matches against
                    // the decoded alarm.
                    if (scheduledAlarmsRepository.find(SameAlarmPredicate(scheduledAlarm)) == null) {
                        ScheduledAlarmRejectionReason.NOT_FOUND_IN_REPO
                    } else {
                        // A snooze trigger takes precedence over an awake-test trigger, which
                        // takes precedence over the regular schedule.
                        val alarmTime = when {
                            scheduledAlarm.snoozeState != null -> ZonedDateTime.ofInstant(
                                scheduledAlarm.snoozeState!!.nextAlarmTriggerInstant,
                                t.zone
                            )

                            scheduledAlarm.awakeTestState != null -> ZonedDateTime.ofInstant(
                                scheduledAlarm.awakeTestState!!.nextTriggerInstant,
                                t.zone
                            )

                            else -> scheduledAlarm.alarm.config.time
                                .getNextAlarmTime(t.minus(TRIGGER_TIME_PAST_OFFSET))
                        }

                        if (alarmTime == null) {
                            ScheduledAlarmRejectionReason.TRIGGER_TIME_NULL
                        } else if (!inWindow(
                                alarmTime,
                                t.minus(TRIGGER_TIME_PAST_OFFSET),
                                TRIGGER_TIME_FUTURE_OFFSET.addTo(t) as ZonedDateTime
                            )
                        ) {
                            ScheduledAlarmRejectionReason.TRIGGER_TIME_OUT_OF_WINDOW
                        } else if (!scheduledAlarm.alarm.enabled) {
                            ScheduledAlarmRejectionReason.ALARM_DISABLED
                        } else null
                    }
                }

                // One passing check is enough. When the regular check passes, the scheduled check
                // is skipped and stays null.
                val isPrePlayValidationSuccessful = mainRepoValidationError == null
                        || scheduledRepoValidationError == null

                if (!isPrePlayValidationSuccessful) {
                    buildString {
                        append("Alarm rejected due to pre play validation.")
                        appendLine()
                        append("enabled: ${scheduledAlarm.alarm.enabled} time: ${scheduledAlarm.alarm.config.time}")
                        appendLine()
                        if (scheduledAlarm.snoozeState != null) {
                            append(scheduledAlarm.snoozeState.toString())
                            appendLine()
                        }
                        if (scheduledAlarm.awakeTestState != null) {
                            append(scheduledAlarm.awakeTestState.toString())
                            appendLine()
                        }
                        append("TimeOfValidation: $t RegularReason: ${mainRepoValidationError?.description} ScheduledReason: ${scheduledRepoValidationError?.description}")
                        appendLine()
                    }.let {
                        logger.debug("n7.ScheduledAlarm", it, null)
                    }
                    // Exits without starting the service; the wake lock expires on its timeout.
                    return
                }
            }

            try {
                val serviceIntent = Intent(context, OngoingAlarmService::class.java)
                serviceIntent.putExtra("alarm", it)
                // From Android O onward the service is started as a foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, serviceIntent)
                } else {
                    context.startService(serviceIntent)
                }
            } catch (e: Exception) {
                LoggerHolder.logger.error(TAG, "startOngoingAlarmService ERROR", e)
                // A retry that fails again is rethrown instead of scheduling another retry, so
                // retries cannot chain.
                if (intent.getBooleanExtra("retrying", false)) {
                    throw e
                } else {
                    val retryIntent = Intent(context, AlarmTriggerReceiver::class.java)
                    retryIntent.putExtra("alarm", it)
                    retryIntent.putExtra("retrying", true)
                    // The request code comes from the payload hash, and the cancel below clears
                    // any earlier pending retry for the same payload before the new one is set.
                    val pendingIntent =  PendingIntent.getBroadcast(
                        context,
                        it.hashCode(),
                        retryIntent,
                        immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT
                    )

                    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    alarmManager.cancel(pendingIntent)
                    // An alarm-clock alarm fires the retry broadcast 5 s from now.
                    alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 5000L, pendingIntent), pendingIntent)

                }
            }
        }
    }

    /**
     * Descriptions are used only in the rejection log.
     */
    private enum class RegularAlarmRejectionReason(
        val description: String
    ) {
        TRIGGER_TIME_NULL("Trigger time of regular alarm returned as null"),
        NOT_FOUND_IN_REPO("Not found in main repository"),
        ALARM_DISABLED("Regular alarm is disabled"),
        TRIGGER_TIME_OUT_OF_WINDOW("Regular alarm trigger time not within acceptable time window"),
    }

    /**
     * Mirrors the regular reasons, but for the scheduled repository check.
     */
    private enum class ScheduledAlarmRejectionReason(
        val description: String
    ) {
        TRIGGER_TIME_NULL("Trigger time of scheduled alarm returned as null"),
        NOT_FOUND_IN_REPO("Not found in scheduled repository"),
        ALARM_DISABLED("Scheduled alarm is disabled"),
        TRIGGER_TIME_OUT_OF_WINDOW("Scheduled alarm trigger time not within acceptable time window"),
    }

    companion object {
        private const val TAG = "n7.AlarmTriggerReceiver"
        /**
         * How far before now a trigger time may lie and still be accepted; it is also the start
         * point for the next-time search.
         */
        val TRIGGER_TIME_PAST_OFFSET: Duration = Duration.ofSeconds(300L)
        /**
         * How far ahead of now a trigger time may lie, allowing a broadcast that arrives slightly
         * early.
         */
        private val TRIGGER_TIME_FUTURE_OFFSET = Duration.ofSeconds(40L)
    }
}
