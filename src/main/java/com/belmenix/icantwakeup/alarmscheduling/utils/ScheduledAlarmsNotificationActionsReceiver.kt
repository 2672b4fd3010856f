/*
 * Handles taps on the scheduled-alarm notification's action buttons by switching the
 * notification's confirm mode or editing stored alarm data. createPendingIntent packs an Action's
 * ordinal and an optional serialized ScheduledAlarm into a broadcast to this receiver. onReceive
 * turns the ordinal back into an Action and dispatches on it. A request action only puts the
 * notification into a confirm mode. A confirmed action deserializes the alarm, changes it through
 * skipAlarm or delaySnoozedAlarm, then sets the mode back to REGULAR.
 */
package com.belmenix.icantwakeup.alarmscheduling.utils

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import alarm.notification.AlarmActions
import alarm.notification.AlarmActions.ConfirmMode
import com.belmenix.icantwakeup.App
import app.alarm.scheduling.AlarmScheduler
import com.belmenix.icantwakeup.model.entity.StartDelay
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotZonedAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import app.alarm.serialization.AlarmIntentUtils
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import kotlinx.serialization.json.Json
import app.logging.core.LoggerHolder
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime
import unnamed.PendingIntentFlags

class ScheduledAlarmsNotificationActionsReceiver : BroadcastReceiver(), DIAware {

    /**
     * Set from the App in onReceive; every injected property below is resolved through it, so none
     * may be read before that assignment.
     */
    override lateinit var di: DI
    private val scheduledAlarmsNotificationManager: AlarmActions by instance()
    private val json: Json by instance()
    private val nowZonedDateTime: () -> ZonedDateTime by provider()
    private val alarmRepository: AlarmRepository<Alarm> by instance()
    private val scheduledAlarmsRepository: StorageRepository<ScheduledAlarm> by instance()
    private val alarmScheduler: AlarmScheduler by instance()

    override fun onReceive(context: Context, intent: Intent?) {
        try {
            if (intent == null) {
                LoggerHolder.logger.error(TAG, "null intent received", null)
                return
            }
            di = (context.applicationContext as App).kodein
            // The extra holds Action.ordinal as written by createPendingIntent, and a missing
            // extra falls back to UNKNOWN's index. An out-of-range value throws inside
            // values()[...], and the catch below logs it. Reordering the enum changes what
            // already-issued intents mean.
            when (Action.values()[intent.getIntExtra(EXTRA_ACTION, Action.values().indexOf(Action.UNKNOWN))]) {
                Action.SKIP_CONFIRMED -> {
                    // Without the alarm extra nothing is skipped, but the confirm mode is still
                    // reset.
                    intent.getStringExtra(EXTRA_ALARM)?.let { skipAlarm(it) }
                    scheduledAlarmsNotificationManager.setConfirmMode(ConfirmMode.REGULAR)
                }
                Action.SKIP_CONFIRMATION_REQUEST -> scheduledAlarmsNotificationManager.setConfirmMode(ConfirmMode.CONFIRM_SKIP)
                Action.DELAY_5_CONFIRMED -> {
                    intent.getStringExtra(EXTRA_ALARM)?.let { delaySnoozedAlarm(it, 5) }
                    scheduledAlarmsNotificationManager.setConfirmMode(ConfirmMode.REGULAR)
                }
                Action.DELAY_5_CONFIRMATION_REQUEST -> scheduledAlarmsNotificationManager.setConfirmMode(ConfirmMode.CONFIRM_DELAY_5)
                Action.DELAY_10_CONFIRMED -> {
                    intent.getStringExtra(EXTRA_ALARM)?.let { delaySnoozedAlarm(it, 10) }
                    scheduledAlarmsNotificationManager.setConfirmMode(ConfirmMode.REGULAR)
                }
                Action.DELAY_10_CONFIRMATION_REQUEST -> scheduledAlarmsNotificationManager.setConfirmMode(ConfirmMode.CONFIRM_DELAY_10)
                Action.CANCEL -> scheduledAlarmsNotificationManager.setConfirmMode(ConfirmMode.REGULAR)
                Action.UNKNOWN -> LoggerHolder.logger.error(TAG, "unknown intent received: $intent", null)
            }
        } catch (e: Exception) {
            // Deserialization, repository and DI failures all end here and are only logged, so the
            // broadcast does not crash the process.
            LoggerHolder.logger.error(TAG, "error", e)
        }
    }

    /**
     * A null snoozeState means the alarm has not rung yet, so the stored Alarm gets its next run
     * marked skipped relative to now. Otherwise the scheduler is told about the scheduled
     * instance, that instance is removed from storage, and then the underlying alarm is passed to
     * onAlarmChanged.
     */
    private fun skipAlarm(scheduledAlarmJson: String) {
        val scheduledAlarm = AlarmIntentUtils.deserialize(scheduledAlarmJson, json)
        val isSleeping = scheduledAlarm.snoozeState == null
        if (isSleeping) {
            val alarm = scheduledAlarm.alarm
            alarm.copy(
                config = alarm.config.copy(
                    time = alarm.config.time.copyWithSkippedNextRun(nowZonedDateTime(), true)
                )
            ).also { editedAlarm ->
                alarmRepository.replace(alarm, editedAlarm)
            }
        } else {
            alarmScheduler.onScheduledAlarmChanged(scheduledAlarm)
            scheduledAlarmsRepository.remove(scheduledAlarm)
            alarmScheduler.onAlarmChanged(scheduledAlarm.alarm)
        }
    }

    /**
     * Despite its name, this also handles alarms that are not snoozed yet, by lengthening their
     * start delay instead of moving a snooze trigger.
     */
    private fun delaySnoozedAlarm(
        scheduledAlarmJson: String, delayInMinutes: Long
    ) {
        val scheduledAlarm = AlarmIntentUtils.deserialize(scheduledAlarmJson, json)
        if (scheduledAlarm.snoozeState == null) {
            // Not snoozed yet: push back the alarm's own start delay
            val alarm = scheduledAlarm.alarm
            val startDelay = alarm.config.time.startDelay
            // The value is delayInMinutes added to any existing delay, or a fresh
            // StartDelay(delayInMinutes) when there was none. For example, the 10-minute action on
            // an alarm with no delay gives StartDelay(10).
            val startDelayDelayedByFive =
                startDelay?.getCopyWithIncreasedDelay(delayInMinutes) ?: StartDelay(
                    delayInMinutes
                )

            // copy is called per concrete time type. Any other AlarmTime subtype yields null, and
            // the alarm is then replaced by itself unchanged.
            val editedAlarm = when (alarm.config.time) {
                is OneShotLocalAlarmTime -> alarm.config.time.copy(startDelay = startDelayDelayedByFive)
                is OneShotZonedAlarmTime -> alarm.config.time.copy(startDelay = startDelayDelayedByFive)
                is WeeklyRepeatingAlarmTime -> alarm.config.time.copy(startDelay = startDelayDelayedByFive)
                else -> null
            }?.let { alarmTime ->
                alarm.copy(
                    config = alarm.config.copy(time = alarmTime)
                )
            } ?: alarm
            alarmRepository.replace(alarm, editedAlarm)
        } else {
            // Snoozed: push back the next snooze trigger
            val delayedStartTriggerInstant =
                scheduledAlarm.snoozeState.nextAlarmTriggerInstant.plusSeconds(delayInMinutes * 60)
            // Minutes are converted to seconds. A trigger at 07:00:00 with delayInMinutes 10 moves
            // by 600 seconds to 07:10:00.
            val snoozeState = scheduledAlarm.snoozeState.copy(
                nextAlarmTriggerInstant = delayedStartTriggerInstant
            )
            val editedAlarm = scheduledAlarm.copy(snoozeState = snoozeState)
            // Only the ScheduledAlarm record changes; the underlying Alarm and its configuration
            // stay as they were.
            scheduledAlarmsRepository.replace(scheduledAlarm, editedAlarm)
        }
    }

    companion object {
        private const val TAG = "ax.ScheduledAlarmsNotifActionsReceiver"

        /**
         * The request code is the action's ordinal, so each action has one PendingIntent slot.
         * Because of FLAG_UPDATE_CURRENT, building the same action again overwrites the alarm
         * extra of the earlier intent instead of adding a second one.
         */
        fun createPendingIntent(context: Context, action: Action, alarm: String?): PendingIntent {
            val requestCode = action.ordinal
            return Intent(context, ScheduledAlarmsNotificationActionsReceiver::class.java).apply {
                putExtra(EXTRA_ACTION, action.ordinal)
                alarm?.let { putExtra(EXTRA_ALARM, alarm) }
            }.let {
                PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    it,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntentFlags.mutableFlagIfAvailable()
                )
            }
        }

        /**
         * Ordinals are what travels in EXTRA_ACTION. Appending new values keeps issued intents
         * valid, but inserting or reordering values changes which action they decode to.
         */
        enum class Action {
            UNKNOWN,
            SKIP_CONFIRMATION_REQUEST,
            DELAY_5_CONFIRMATION_REQUEST,
            DELAY_10_CONFIRMATION_REQUEST,
            SKIP_CONFIRMED,
            DELAY_5_CONFIRMED,
            DELAY_10_CONFIRMED,
            CANCEL,
        }

        private const val EXTRA_ACTION = "extra_action"
        private const val EXTRA_ALARM = "extra_alarm"
    }
}
