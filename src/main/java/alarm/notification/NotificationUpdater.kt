/*
 * Posts or removes the alarm notification and picks when it should be refreshed next. A non-null
 * notification is shown under a fixed id after the alarm channel is created. The refresh time then
 * depends on the controller's live confirm status, the soonest alarm and the safety lock range,
 * and is passed to the update receiver. A null notification cancels that id and the controller's
 * scheduled updates.
 */
package alarm.notification

import android.app.Notification
import com.belmenix.icantwakeup.alarmscheduling.utils.ScheduledAlarmsNotificationUpdateReceiver

internal class NotificationUpdater(private val manager: AlarmNotificationController) : Function1<Notification?, Unit> {
    override fun invoke(noty: Notification?) {
        if (noty != null) {
            manager.createAlarmChannel()
            // The same id is cancelled below, so each post replaces the earlier notification.
            manager.notificationManager.notify(142679, noty)
            val conf = manager.statusLive.value
            // A null status counts as not confirming and takes the regular schedule.
            val confirming =
                conf == AlarmActions.ConfirmMode.CONFIRM_SKIP
                        || conf == AlarmActions.ConfirmMode.CONFIRM_DELAY_5
                        || conf == AlarmActions.ConfirmMode.CONFIRM_DELAY_10
            if (!confirming) {
                // Next refresh at 00:00:01 of the following day
                val newTime = manager.nowZonedDateTime().plusDays(1)
                    .withHour(0)
                    .withMinute(0)
                    .withSecond(1)
                // Earlier refresh when the soonest alarm (moved back by the safety lock range) comes first
                val refTime = (manager.soonestAlarm.value?.alarmStartDateTime)
                    ?.let {
                        manager.safetyLockRange.value?.let { safetyRange ->
                            if (safetyRange != manager.safetyLockRangeMin) {
                                // For example, an alarm at 07:00 with a range of 30 gives 06:30.
                                // That time is used only while it is still ahead of now; otherwise
                                // the alarm time itself is used.
                                it.minusMinutes(safetyRange.toLong())
                                    .takeIf { lockTime -> lockTime.isAfter(manager.nowZonedDateTime()) } ?: it
                            } else {
                                it
                            }
                        } ?: it
                    }
                    ?.takeIf { it.isBefore(newTime) && it.isAfter(manager.nowZonedDateTime()) } ?: newTime
                ScheduledAlarmsNotificationUpdateReceiver.scheduleAlarm(manager.context, refTime)
            } else {
                // Any confirm mode refreshes five minutes from now instead.
                ScheduledAlarmsNotificationUpdateReceiver.scheduleAlarm(
                    manager.context,
                    manager.nowZonedDateTime().plusMinutes(5),
                )
            }
        } else {
            manager.notificationManager.cancel(142679)
            manager.cancelScheduledUpdates()
        }
    }
}
