package app.observers

import alarmlist.ui.AlarmListFragment
import alarmutil.withHolidayBreak
import androidx.lifecycle.Observer
import app.holiday.NewBreakViewModel

/**
 * Applies the result of the holiday break screen to every selected alarm of the list, then clears
 * the selection and consumes the action.
 */
class HolidayBreakObserver(
    private val fragment: AlarmListFragment
) : Observer<NewBreakViewModel.NewBreakAction?> {
    override fun onChanged(value: NewBreakViewModel.NewBreakAction?) {
        val action = value ?: return
        val viewModel = fragment.alarmListViewModel
        viewModel.selectedAlarms.value
            ?.takeIf { it.isNotEmpty() }
            ?.forEach { alarm ->
                val updatedAlarm = when (action) {
                    is NewBreakViewModel.NewBreakAction.CreateBreak ->
                        alarm.withHolidayBreak(action.holidayBreak)
                    is NewBreakViewModel.NewBreakAction.Cancel ->
                        alarm.withHolidayBreak(null)
                    is NewBreakViewModel.NewBreakAction.Close ->
                        alarm.copy(
                            config = alarm.config.copy(
                                time = alarm.config.time.copyWithSkippedNextRun(viewModel.nowProvider())
                            )
                        )
                }
                viewModel.alarmRepository.replace(alarm, updatedAlarm)
            }
        // The selection is cleared even when no alarms were selected.
        viewModel.selectedAlarms.value = emptySet()
        // Resetting to null consumes the action, so a redelivery cannot apply it twice.
        fragment.holidayBreakConsumerViewModel.pendingActions.value = null
    }
}
