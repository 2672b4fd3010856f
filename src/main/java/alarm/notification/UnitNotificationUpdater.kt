/*
 * Mediator source callback for the locale-change signal. Each Unit emitted, including the initial
 * one, makes postNotification rebuild from the controller's current inputs, reading strings from
 * the re-localized context.
 */
package alarm.notification

import android.app.Notification
import androidx.lifecycle.MediatorLiveData

internal class UnitNotificationUpdater(
    private val controller: AlarmNotificationController,
    private val notificationLive: MediatorLiveData<Notification?>
) : Function1<Unit, Unit> {
    override fun invoke(it: Unit) {
        AlarmNotificationController.postNotification(
            notificationLive = notificationLive,
            controller = controller,
            info = controller.soonestAlarm.value,
            enabled = controller.ongoingEnabled.value,
            mode = controller.notificationMode.value,
            alarmState = controller.alarmStatus.value,
            confirmMode = controller.statusLive.value
        )
    }
}
