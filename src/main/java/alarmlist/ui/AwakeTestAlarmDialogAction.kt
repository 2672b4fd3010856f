package alarmlist.ui

import app.ui.view.ConfirmationDialog

/**
 * Positive action of the dialog shown for a awake-test row. While editing such alarms is blocked the
 * dialog only informs, so nothing is changed; otherwise the scheduled entry is removed from storage.
 */
class AwakeTestAlarmDialogAction(
    private val fragment: AlarmListFragment,
    dialog: ConfirmationDialog,
    private val item: AlarmListViewModel.AlarmListItem.AwakeTestAlarm
) : () -> Unit {
    override fun invoke() {
        if (!fragment.settings.vibrationSetting.awakeTestBlockPref.value) {
            fragment.alarmListViewModel.scheduledAlarmRepository.remove(item.scheduledAlarm)
        }
    }
}
