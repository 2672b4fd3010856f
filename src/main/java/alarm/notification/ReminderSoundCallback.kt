/*
 * Reposts the notification when the TimeFormat changes. The received format is not forwarded;
 * postNotification gets only the owner's current values.
 */
package alarm.notification

import android.app.Notification
import androidx.lifecycle.r
import app.prefs.TimeFormat

internal class ReminderSoundCallback(
        private val owner: AlarmNotificationController,
        private val notification: r<Notification>
) : (TimeFormat) -> Unit {
    override fun invoke(value: TimeFormat) {
        AlarmNotificationController.postNotification(
                notification, owner, owner.soonestAlarm.value, owner.ongoingEnabled.value,
                owner.notificationMode.value, owner.alarmStatus.value,
                owner.statusLive.value
        )
    }
}
