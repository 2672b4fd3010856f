package alarmlist.ui

import alarmutil.copyTime
import app.ui.view.ConfirmationDialog

/**
 * Positive action of the dialog shown for a delayed row. While editing delayed alarms is blocked
 * the dialog only informs, so nothing is changed; otherwise the alarm is stored without its start
 * delay.
 */
class DelayedAlarmDialogAction(
    private val fragment: AlarmListFragment,
    dialog: ConfirmationDialog,
    private val item: AlarmListViewModel.AlarmListItem.DelayedAlarm
) : () -> Unit {
    override fun invoke() {
        if (!fragment.settings.vibrationSetting.delayBlockPref.value) {
            fragment.alarmListViewModel.alarmRepository.replace(item.alarm, item.alarm.copyTime())
        }
    }
}
