/*
 * Reposts the notification when a count changes. The received Int is not passed on:
 * postNotification reads every value, soonest alarm included, from the owner's current state.
 */
package alarm.notification

import android.app.Notification
import androidx.lifecycle.r

internal class ReminderCountCallback(
        private val owner: AlarmNotificationController,
        private val notification: r<Notification>
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        AlarmNotificationController.postNotification(
                notification, owner, owner.soonestAlarm.value, owner.ongoingEnabled.value,
                owner.notificationMode.value, owner.alarmStatus.value,
                owner.statusLive.value
        )
    }
}
