package alarmlist.ui

import androidx.lifecycle.MediatorLiveData
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

class NowDateTimeFromStateUpdater(
    private val target: MediatorLiveData<Duration>,
    private val viewModel: AlarmListViewModel
): (ZonedDateTime?) -> Unit {
    override fun invoke(now: ZonedDateTime?) {
        // The emitted time is the start and the current time is the end.
        AlarmListViewModel.updateDuration(target, now, viewModel.nowDateTimeLive.value.value)
    }
}
