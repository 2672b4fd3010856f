package alarmlist.ui

import alarmlist.ui.AlarmListViewModel.AlarmListItem
import alarmlist.ui.AlarmListViewModel.AlarmListSettings
import androidx.lifecycle.MediatorLiveData

class AlarmListSettingsApplier(
    private val target: MediatorLiveData<List<AlarmListItem>>
) : (AlarmListSettings) -> Unit {
    override fun invoke(settings: AlarmListSettings) {
        // Converting to a set drops items that are equal before sorting. A null list stays null.
        target.value = target.value?.toSet()?.toList()?.sortedWith(settings.comparator())
    }
}
