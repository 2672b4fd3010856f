/*
 * Reposts the notification when a Boolean changes. The received value is ignored, and
 * postNotification gets every argument from the owner's current values.
 */
package alarm.notification

import android.app.Notification
import androidx.lifecycle.r

internal class ReminderVibrateCallback(
        private val owner: AlarmNotificationController,
        private val notification: r<Notification>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        AlarmNotificationController.postNotification(
                notification, owner, owner.soonestAlarm.value, owner.ongoingEnabled.value,
                owner.notificationMode.value, owner.alarmStatus.value,
                owner.statusLive.value
        )
    }
}
