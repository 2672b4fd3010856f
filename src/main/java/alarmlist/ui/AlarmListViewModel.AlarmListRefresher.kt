package alarmlist.ui

import alarmlist.ui.AlarmListViewModel.AlarmListItem
import androidx.lifecycle.MediatorLiveData
import app.alarm.serialization.isSnoozeUpcoming
import app.alarm.serialization.nextTriggerTime
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

class AlarmListRefresher(
    private val target: MediatorLiveData<List<AlarmListItem>>,
    private val viewModel: AlarmListViewModel
) : (Set<ScheduledAlarm>) -> Unit {
    override fun invoke(scheduledAlarms: Set<ScheduledAlarm>) {
        // Regular and delayed items are kept from the previous list. Only their idle flag is
        // recomputed here.
        val regularAlarms = target.value.orEmpty()
            .filterIsInstance<AlarmListItem.RegularAlarm>()
        val delayedAlarms = target.value.orEmpty()
            .filterIsInstance<AlarmListItem.DelayedAlarm>()
        // Keeps only scheduled alarms that still have a next trigger time. The now provider is
        // called twice per alarm, so the two reads may differ slightly.
        val scheduledOrSnoozedAlarms = scheduledAlarms.filter { alarm ->
            val nowDateTime = viewModel.nowProvider.value()
            alarm.nextTriggerTime(nowDateTime, viewModel.nowProvider.value().zone) != null
        }
        val regularAlarmListItems = regularAlarms.map { item ->
            val isIdle = scheduledOrSnoozedAlarms.firstOrNull { it.alarm == item.alarm } == null

            item.copy(isIdle = isIdle)
        }
        val delayedAlarmListItems = delayedAlarms.map { item ->
            val isIdle = scheduledOrSnoozedAlarms.firstOrNull { it.alarm == item.alarm } == null

            item.copy(isIdle = isIdle)
        }
        val scheduledAlarmListItems = delayedAlarmListItems + regularAlarmListItems

        // An entry with an awake-test state becomes an awake-test item. Any other entry becomes a
        // snoozed item that is always flagged idle.
        val awakeTestAlarmListItems = scheduledOrSnoozedAlarms.map { alarm ->
            if (alarm.awakeTestState != null) AlarmListItem.AwakeTestAlarm(alarm)
            else {
                val isUpcoming = viewModel.liveZonedNow.value.let { sn ->
                    sn != null && alarm.isSnoozeUpcoming(sn)
                }

                AlarmListItem.SnoozedAlarm(alarm, isIdle = true, isUpcoming)
            }
        }
        // The unsorted order is awake-test and snoozed first, then delayed, then regular.
        val fullList = awakeTestAlarmListItems + scheduledAlarmListItems
        target.value = viewModel.settings.value?.let { fullList.sortedWith(it.comparator()) } ?: fullList
    }
}
