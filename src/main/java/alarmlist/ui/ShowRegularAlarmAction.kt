/*
 * Asks the fragment's view model to show the alarm held by the given regular-alarm item.
 */
package alarmlist.ui

class ShowRegularAlarmAction(
    private val fragment: AlarmListFragment,
    private val item: AlarmListViewModel.AlarmListItem.RegularAlarm
) : () -> Unit {
    override fun invoke() {
        fragment.alarmListViewModel.showRegularAlarm(item.alarm)
    }
}
