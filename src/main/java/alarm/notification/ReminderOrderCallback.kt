/*
 * Reposts the notification when the WakeMode changes. The new mode is passed as the notification
 * mode argument; the remaining arguments come from the owner.
 */
package alarm.notification

import android.app.Notification
import androidx.lifecycle.r
import app.prefs.WakeMode

internal class ReminderOrderCallback(
        private val owner: AlarmNotificationController,
        private val notification: r<Notification>
) : (WakeMode) -> Unit {
    override fun invoke(value: WakeMode) {
        AlarmNotificationController.postNotification(
                notification, owner, owner.soonestAlarm.value, owner.ongoingEnabled.value,
                value, owner.alarmStatus.value,
                owner.statusLive.value
        )
    }
}
