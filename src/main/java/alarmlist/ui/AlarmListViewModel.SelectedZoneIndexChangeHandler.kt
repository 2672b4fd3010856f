package alarmlist.ui

import androidx.lifecycle.MediatorLiveData
import org.threeten.bp.ZonedDateTime

class SelectedZoneIndexChangeHandler(
    private val target: MediatorLiveData<ZonedDateTime>,
    private val viewModel: AlarmListViewModel
) : (Int?) -> Unit {
    override fun invoke(zoneIndex: Int?) {
        // Reads the current time directly because this fires on index changes, not on time
        // changes.
        val zone = viewModel.nowDateTimeLive.value.value
        // A null index leaves the target untouched.
        if (zoneIndex != null) {
            if (zoneIndex == viewModel.unselectedZoneIndex) {
                target.value = null
            } else {
                target.value = zone?.U(zoneIndex)
            }
        }
    }
}
