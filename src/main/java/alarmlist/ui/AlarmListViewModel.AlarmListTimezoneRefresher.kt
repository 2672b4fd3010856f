package alarmlist.ui

import alarmlist.ui.AlarmListViewModel.AlarmListItem
import alarmutil.isUpcoming
import androidx.lifecycle.MediatorLiveData
import app.alarm.serialization.isSnoozeUpcoming
import org.threeten.bp.ZonedDateTime

class AlarmListTimezoneRefresher(
    private val target: MediatorLiveData<List<AlarmListItem>>,
    private val viewModel: AlarmListViewModel
) : (ZonedDateTime?) -> Unit {
    override fun invoke(zonedNow: ZonedDateTime?) {
        val items = target.value.orEmpty()
        // The upcoming check uses the view model's current time, not the emitted value. The
        // emitted value only gates it.
        val liveZonedNow = viewModel.liveZonedNow.value

        val newItems = items.map { item ->
            when (item) {
                is AlarmListItem.RegularAlarm -> {
                    // Upcoming is true only when both the emitted time and the live time are
                    // non-null.
                    item.copy(
                        isUpcoming = zonedNow != null && liveZonedNow?.let { sn ->
                            item.alarm.isUpcoming(sn)
                        } == true
                    )
                }
                is AlarmListItem.DelayedAlarm -> {
                    item.copy(
                        isUpcoming = zonedNow != null && liveZonedNow?.let { sn ->
                            item.alarm.isUpcoming(sn)
                        } == true
                    )
                }
                is AlarmListItem.SnoozedAlarm -> {
                    item.copy(
                        isUpcoming = zonedNow != null && liveZonedNow?.let { sn ->
                            item.scheduledAlarm.isSnoozeUpcoming(sn)
                        } == true
                    )
                }
                is AlarmListItem.AwakeTestAlarm -> item
            }
        }

        target.value = viewModel.settings.value?.let { newItems.sortedWith(it.comparator()) } ?: newItems
    }
}
