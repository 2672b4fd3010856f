package alarmlist.ui

/**
 * Positive action of the delete dialog opened by a swipe: removes the swiped alarm from storage.
 */
class DeleteAlarmAction(
    private val fragment: AlarmListFragment,
    private val item: AlarmListViewModel.AlarmListItem.RegularAlarm
) : () -> Unit {
    override fun invoke() {
        fragment.alarmListViewModel.removeAlarm(item.alarm)
    }
}
