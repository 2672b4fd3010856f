/*
 * Reposts the notification when the AlarmControl.AlarmState changes. The new state is passed in
 * place of owner.alarmStatus.value, while the other arguments are read from the owner.
 */
package alarm.notification

import android.app.Notification
import androidx.lifecycle.r
import app.alarm.AlarmControl

internal class ReminderModeCallback(
        private val owner: AlarmNotificationController,
        private val notification: r<Notification>
) : (AlarmControl.AlarmState) -> Unit {
    override fun invoke(value: AlarmControl.AlarmState) {
        AlarmNotificationController.postNotification(
                notification, owner, owner.soonestAlarm.value, owner.ongoingEnabled.value,
                owner.notificationMode.value, value,
                owner.statusLive.value
        )
    }
}
