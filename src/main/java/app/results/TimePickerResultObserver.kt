package app.results

import alarm.rollToFutureTime
import alarmlist.ui.AlarmListFragment
import androidx.lifecycle.Observer
import org.threeten.bp.LocalTime
import timepicker.TimePickerResult
import timepicker.TimePickerResultType

/**
 * Quick time change from the alarm list: an accepted time replaces the time of the alarm the
 * picker was opened for. A cancelled picker or a result without an alarm changes nothing.
 */
class TimePickerResultObserver(
    private val fragment: AlarmListFragment
) : Observer<TimePickerResult> {
    override fun onChanged(value: TimePickerResult) {
        val alarm = value.alarm ?: return
        if (value.result != TimePickerResultType.ACCEPT) return
        val viewModel = fragment.alarmListViewModel
        viewModel.alarmRepository.replace(
            alarm,
            alarm.rollToFutureTime(value.timeInfo.run { LocalTime.of(hour, minute) }, viewModel.nowProvider())
        )
    }
}
