package app.menu

import alarmlist.ui.AlarmListFragment
import alarmlist.ui.AlarmListViewModel
import alarmlist.ui.FormatStringMapper
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.velvatro.alarmclock.R

/**
 * Bottom bar menu of the alarm list: sort_alarms (sort order) and manage_alarms (actions on the
 * selected alarms). Unknown ids return false.
 */
class AlarmListMenuItemListener(
    private val fragment: AlarmListFragment
) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val viewModel = fragment.alarmListViewModel
        when (item.itemId) {
            R.id.copyAlarm -> {
                val copyName = FormatStringMapper(fragment.getString(R.string.alarm_list_alarm_copy))
                viewModel.selectedAlarms.value?.forEach { alarm ->
                    viewModel.alarmRepository.add(alarm.copy(config = alarm.config.copy(name = copyName(alarm.config.name))))
                }
                // The selection is cleared only after the copies have been made.
                viewModel.selectedAlarms.value = emptySet()
            }
            R.id.holidayBreak -> {
                // With no selection value nothing is opened, but the click still counts as handled.
                viewModel.selectedAlarms.value?.let { fragment.activityViewModel.navigator.selectAlarms(it) }
            }
            R.id.removeAlarm -> {
                // A null selection counts as one alarm for the plural title.
                val count = viewModel.selectedAlarms.value?.size ?: 1
                val title = fragment.resources.getQuantityString(R.plurals.delete_alarm_dialog_title, count, count)
                fragment.showConfirmationDialog(title) {
                    viewModel.selectedAlarms.value?.forEach { viewModel.removeAlarm(it) }
                    viewModel.selectedAlarms.value = emptySet()
                }
            }
            R.id.sortByTime -> setSortMethod(viewModel, AlarmListViewModel.AlarmListSettings.TIME)
            R.id.sortByName -> setSortMethod(viewModel, AlarmListViewModel.AlarmListSettings.NAME)
            R.id.sortByHour -> setSortMethod(viewModel, AlarmListViewModel.AlarmListSettings.HOUR)
            else -> return false
        }
        return true
    }

    /**
     * The live sort method changes first, then the choice is stored.
     */
    private fun setSortMethod(viewModel: AlarmListViewModel, sortMethod: AlarmListViewModel.AlarmListSettings) {
        viewModel.sortMethod.value = sortMethod
        fragment.alarmListSettingsStorage.setSortMethod(sortMethod)
    }
}
