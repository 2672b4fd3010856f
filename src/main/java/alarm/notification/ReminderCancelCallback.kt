/*
 * Reacts to a new soonest alarm. Outside REGULAR confirm mode, it cancels notification 142679 and
 * returns the owner to REGULAR. In REGULAR mode, it reposts the notification through the
 * controller with the new alarm and the owner's other current values.
 */
package alarm.notification

import android.app.Notification
import androidx.lifecycle.r
import app.alarm.scheduling.SoonestAlarmInfo

internal class ReminderCancelCallback(
        private val owner: AlarmNotificationController,
        private val notification: r<Notification>
) : (SoonestAlarmInfo) -> Unit {
    override fun invoke(soonestAlarm: SoonestAlarmInfo) {
        if (owner.statusLive.value != AlarmActions.ConfirmMode.REGULAR) {
            // Not in regular mode: drop the shown notification and switch back to regular
            owner.notificationManager.cancel(142679)
            // Reports the cancelled confirmation before the status is set back to REGULAR.
            AlarmNotificationController.actionConfirmCancelled(owner)
            owner.setStatus(AlarmActions.ConfirmMode.REGULAR)
        } else
            AlarmNotificationController.postNotification(
                    notification, owner, soonestAlarm, owner.ongoingEnabled.value,
                    owner.notificationMode.value, owner.alarmStatus.value,
                    owner.statusLive.value
            )
    }
}
