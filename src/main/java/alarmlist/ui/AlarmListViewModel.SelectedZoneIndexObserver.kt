package alarmlist.ui

import androidx.lifecycle.MediatorLiveData
import org.threeten.bp.ZonedDateTime

class SelectedZoneIndexObserver(
    private val target: MediatorLiveData<ZonedDateTime>,
    private val viewModel: AlarmListViewModel
) : (ZonedDateTime?) -> Unit {
    override fun invoke(zone: ZonedDateTime?) {
        // While no index has been selected yet, the target keeps its previous value.
        viewModel.selectedZoneIndex.value?.let { zoneIndex ->
            if (zoneIndex == viewModel.unselectedZoneIndex) {
                // The unselected marker clears the target. A null zone also yields null below.
                target.value = null
            } else {
                target.value = zone?.U(zoneIndex)
            }
        }
    }
}
