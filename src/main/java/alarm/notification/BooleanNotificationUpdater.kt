/*
 * Mediator source callback for Boolean preferences. It ignores the emitted value, null included,
 * and calls postNotification with the controller's current inputs, exactly like the update lambda
 * in the controller's init.
 */
package alarm.notification

import android.app.Notification
import androidx.lifecycle.MediatorLiveData

internal class BooleanNotificationUpdater(
    private val controller: AlarmNotificationController,
    private val notificationLive: MediatorLiveData<Notification?>
) : Function1<Boolean?, Unit> {
    override fun invoke(it: Boolean?) {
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
