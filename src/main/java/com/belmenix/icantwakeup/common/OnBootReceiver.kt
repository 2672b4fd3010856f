/*
 * Handles boot broadcasts: it records whether the device is in locked (direct) boot, then restarts
 * an alarm that was still ringing before the reboot. From API 24 the restart runs on
 * LOCKED_BOOT_COMPLETED, before the user unlocks; below that it runs on BOOT_COMPLETED. The
 * restart first queues a full rescheduling. If the preference is on and an alarm was stored, it
 * reports that alarm to the scheduler. It then tries to start OngoingAlarmService directly, and if
 * that throws it falls back to an alarm-clock broadcast to AlarmTriggerReceiver after a delay. All
 * injected fields resolve lazily from di, so di is assigned first.
 */
package com.belmenix.icantwakeup.common

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.alarmscheduling.AlarmTriggerReceiver
import com.belmenix.icantwakeup.alarmscheduling.SchedulerJob
import com.belmenix.icantwakeup.model.directboot.DirectBootState
import app.zaltatec.UnfinishedAlarmRestartOnBoot as UnfinishedAlarmRestartingOnBoot
import app.logging.core.LoggerHolder
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.alarm.scheduling.SchedulingReason
import app.alarm.serialization.AlarmIntentUtils
import unnamed.PendingIntentFlags

class OnBootReceiver : BroadcastReceiver(), DIAware {
    override lateinit var di: DI

    private val unfinishedAlarmRestartingOnBoot: UnfinishedAlarmRestartingOnBoot by instance()
    private val directBootState: DirectBootState by instance()

    override fun onReceive(context: Context, intent: Intent) {
        LoggerHolder.logger.info(TAG, "onReceive ${intent.action}", null)
        // Assigned before directBootState or unfinishedAlarmRestartingOnBoot is read, since both
        // delegates resolve from di on first access.
        di = (context.applicationContext as App).di

        // update the direct boot state from the boot broadcast
        val bootState = directBootState
        val action = intent.action
        // LOCKED_BOOT_COMPLETED exists only from API 24, so direct boot state is tracked only
        // there; on older versions isActive is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (action == Intent.ACTION_BOOT_COMPLETED) {
                LoggerHolder.logger.debug("n7.DirectBootState", "state set to: not active", null)
                // BOOT_COMPLETED is delivered after the user unlocks, so the device has left
                // direct boot.
                bootState.isActive = false
            } else if (action == Intent.ACTION_LOCKED_BOOT_COMPLETED) {
                LoggerHolder.logger.debug("n7.DirectBootState", "state set to: active", null)
                bootState.isActive = true
            }
        }

        // restart an alarm that was still going off when the phone was rebooted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24+ only the locked boot triggers the restart, so the later BOOT_COMPLETED
            // does not start the alarm a second time.
            if (intent.action == Intent.ACTION_LOCKED_BOOT_COMPLETED) {
                restartUnfinishedAlarm(context)
            }
        } else {
            if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
                restartUnfinishedAlarm(context)
            }
        }
    }

    /**
     * Rescheduling is queued even when the restart preference is off or no unfinished alarm is
     * stored.
     */
    fun restartUnfinishedAlarm(context: Context) {
        SchedulerJob.scheduleJob(context, SchedulingReason.SCHEDULE_ALL_WITH_CACHE_RESCHEDULING)
        if (unfinishedAlarmRestartingOnBoot.settings.ringtoneSetting.restartOnBootPref.value) {
            LoggerHolder.logger.debug(
                UnfinishedAlarmRestartingOnBoot.LOG_TAG,
                "restartOnRebootEnabled",
                null
            )
            // A null result means no alarm was left ringing, and nothing more is done.
            val alarmJson =
                unfinishedAlarmRestartingOnBoot.unfinishedAlarmInfoStorage.loadAlarmInfo()
            if (alarmJson != null) {
                LoggerHolder.logger.debug(
                    UnfinishedAlarmRestartingOnBoot.LOG_TAG,
                    "starting unfinished alarm",
                    null
                )
                // The scheduler receives the deserialized alarm, while both start paths below pass
                // the raw JSON string in the "alarm" extra.
                unfinishedAlarmRestartingOnBoot.alarmScheduler.onScheduledAlarmChanged(
                    AlarmIntentUtils.deserialize(
                        alarmJson,
                        unfinishedAlarmRestartingOnBoot.json
                    )
                )

                //approach based on starting service directly
                try {
                    val startIntent =
                        Intent(context, OngoingAlarmService::class.java).apply {
                            putExtra("alarm", alarmJson)
                            putExtra("restartedOnBoot", true)
                        }
                    // From API 26 a service started from the background must be started as a
                    // foreground service; older versions use a plain start.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, startIntent)
                    } else {
                        context.startService(startIntent)
                    }
                } catch (e: Exception) {
                    //approach based on starting with alarm manager
                    LoggerHolder.logger.debug(
                        UnfinishedAlarmRestartingOnBoot.LOG_TAG,
                        "exception ",
                        e
                    )
                    // Any exception from the direct start falls through to this path, which hands
                    // the alarm to AlarmTriggerReceiver with the "forced" flag.
                    val startIntent =
                        Intent(context, AlarmTriggerReceiver::class.java).apply {
                            putExtra("alarm", alarmJson)
                            putExtra("forced", true)
                        }
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on
                    // repeated boots and replaces its extras.
                    val pendingIntent =
                        PendingIntent.getBroadcast(
                            context,
                            0,
                            startIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntentFlags.mutableFlagIfAvailable()
                        )
                    (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).apply {
                        // Cancelling first drops any earlier pending restart, so only one is left
                        // set.
                        cancel(pendingIntent)
                        // An alarm clock fires at an exact wall-clock time, RESTART_DELAY_MS after
                        // now, and the same PendingIntent serves as its show intent.
                        setAlarmClock(
                            AlarmManager.AlarmClockInfo(
                                System.currentTimeMillis() + UnfinishedAlarmRestartingOnBoot.RESTART_DELAY_MS,
                                pendingIntent
                            ), pendingIntent
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "n7.OnBootReceiver"
    }
}
