/*
 * Puts the scheduled-alarm notification back into REGULAR confirm mode at a chosen time.
 * scheduleAlarm registers an exact wall-clock AlarmManager broadcast aimed at this receiver. When
 * it fires, onReceive binds the DI container from App and then calls setConfirmMode.
 */
package com.belmenix.icantwakeup.alarmscheduling.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import alarm.notification.AlarmActions
import alarm.notification.AlarmActions.ConfirmMode
import com.belmenix.icantwakeup.App
import app.logging.core.LoggerHolder
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import org.threeten.bp.ZonedDateTime
import unnamed.PendingIntentFlags

class ScheduledAlarmsNotificationUpdateReceiver : BroadcastReceiver(), DIAware {

    override lateinit var di: DI
    private val scheduledAlarmsNotificationManager: AlarmActions by instance()

    override fun onReceive(context: Context, intent: Intent?) {
        LoggerHolder.logger.debug(TAG, "onReceive", null)
        // Must come before the next line, because the injected manager is resolved through di.
        di = (context.applicationContext as App).kodein
        scheduledAlarmsNotificationManager.setConfirmMode(ConfirmMode.REGULAR)
    }

    companion object {
        private const val TAG = "ax.ScheduledAlarmsNotifUpdateReceiver"

        fun scheduleAlarm(context: Context, t: ZonedDateTime) {
            LoggerHolder.logger.info(TAG, "scheduled for $t", null)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Epoch milliseconds of the given zoned date-time
            val time = t.toInstant().toEpochMilli()
            // Request code 0 and an identical Intent on every call mean a single PendingIntent is
            // reused, so a new call replaces the previously scheduled time rather than adding
            // another.
            val pi = PendingIntent.getBroadcast(
                context,
                0,
                Intent(context, ScheduledAlarmsNotificationUpdateReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntentFlags.mutableFlagIfAvailable()
            )
            // RTC takes wall-clock epoch milliseconds and does not wake the device; while it
            // sleeps, delivery waits until it next wakes.
            alarmManager.setExact(AlarmManager.RTC, time, pi)
        }
    }
}
