package alarmlist.ui

import androidx.lifecycle.MediatorLiveData
import app.alarm.scheduling.SoonestAlarmInfo
import org.threeten.bp.ZonedDateTime

class AlarmTestStateUpdater(
    private val target: MediatorLiveData<ZonedDateTime>
) : (SoonestAlarmInfo?) -> Unit {
    override fun invoke(info: SoonestAlarmInfo?) {
        val newTestTime = info?.alarmStartDateTime
        // Assigns only on change, since setting LiveData notifies observers even for an equal
        // value. Null info clears it.
        if (target.value != newTestTime) {
            target.value = newTestTime
        }
    }
}
