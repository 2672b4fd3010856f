/*
 * Reposts the notification when a Boolean changes. The received value takes the place of
 * owner.ongoingEnabled.value; every other argument is read from the owner.
 */
package alarm.notification

import android.app.Notification
import androidx.lifecycle.r

internal class ReminderEnabledCallback(
        private val owner: AlarmNotificationController,
        private val notification: r<Notification>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        AlarmNotificationController.postNotification(
                notification, owner, owner.soonestAlarm.value, value,
                owner.notificationMode.value, owner.alarmStatus.value,
                owner.statusLive.value
        )
    }
}
