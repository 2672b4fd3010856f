/*
 * Reschedules all alarms and resets the alarm notification confirm mode to regular whenever the
 * system clock or time zone changes; any other action is ignored.
 */
package com.belmenix.icantwakeup.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.alarmscheduling.SchedulerJob
import alarm.notification.AlarmActions
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.alarm.scheduling.SchedulingReason

class GlobalOnTimeChangedReceiver : BroadcastReceiver(), DIAware {
    override lateinit var di: DI
    private val scheduledAlarmsNotificationManager: AlarmActions by instance()

    override fun onReceive(context: Context, intent: Intent) {
        val isTimeChanged = when (intent.action) {
            Intent.ACTION_TIMEZONE_CHANGED -> true
            Intent.ACTION_TIME_CHANGED -> true
            else -> false
        }
        if (isTimeChanged) {
            SchedulerJob.scheduleJob(context, SchedulingReason.SCHEDULE_ALL_WITH_CACHE_RESCHEDULING)
            // di must be assigned before scheduledAlarmsNotificationManager is first read, because
            // its instance() delegate resolves from di; reading it before this line would hit the
            // uninitialized lateinit.
            di = (context.applicationContext as App).di
            scheduledAlarmsNotificationManager.setConfirmMode(
                AlarmActions.ConfirmMode.REGULAR)
        }
    }
}
