/*
 * Reposts the notification when the ConfirmMode changes. The new mode is passed in place of
 * owner.statusLive.value, and all other arguments are read from the owner.
 */
package alarm.notification

import android.app.Notification
import androidx.lifecycle.r

internal class ReminderRandomCallback(
        private val owner: AlarmNotificationController,
        private val notification: r<Notification>
) : (AlarmActions.ConfirmMode) -> Unit {
    override fun invoke(value: AlarmActions.ConfirmMode) {
        AlarmNotificationController.postNotification(
                notification, owner, owner.soonestAlarm.value, owner.ongoingEnabled.value,
                owner.notificationMode.value, owner.alarmStatus.value,
                value
        )
    }
}
