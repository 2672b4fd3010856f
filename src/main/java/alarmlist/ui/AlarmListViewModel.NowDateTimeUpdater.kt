package alarmlist.ui

import androidx.lifecycle.MediatorLiveData
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

class NowDateTimeUpdater(
    private val target: MediatorLiveData<Duration>,
    private val viewModel: AlarmListViewModel
): (ZonedDateTime?) -> Unit {
    override fun invoke(now: ZonedDateTime?) {
        // The start comes from startTimeLive and the end is the newly emitted time.
        AlarmListViewModel.updateDuration(target, viewModel.startTimeLive.value, now)
    }
}
