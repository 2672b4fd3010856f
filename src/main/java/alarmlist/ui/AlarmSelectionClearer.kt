/*
 * Deselects each given alarm on the view model, then sets its selectedAlarms to an empty set.
 */
package alarmlist.ui

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal class AlarmSelectionClearer(private val viewModel: AlarmListViewModel) : (Set<Alarm>?) -> Unit {
    override fun invoke(alarms: Set<Alarm>?) {
        alarms?.forEach { viewModel.deselect(it) }
        viewModel.selectedAlarms.value = setOf()
    }
}
