/*
 * Publishes transform(alarm) to the view model's alarm LiveData only when the predicate accepts
 * the alarm; otherwise nothing changes.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal class FilteredAlarmUpdater(
    private val predicate: (Alarm) -> Boolean,
    private val viewModel: AlarmEditViewModel,
    private val transform: (Alarm) -> Alarm
) : (Alarm) -> Unit {
    override fun invoke(alarm: Alarm) {
        if (predicate(alarm))
            viewModel.alarmLiveData.value = transform(alarm)
    }
}
