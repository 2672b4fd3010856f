/*
 * Launches an ObserveAlarmsTask in the fragment's view-model scope, reading the view model only
 * when invoked.
 */
package alarmlist.ui

import tasks.launchTask

class ObserveAlarmsAction(private val fragment: AlarmListFragment) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.alarmListViewModel
        launchTask(viewModel.scope, ObserveAlarmsTask(viewModel))
    }
}
