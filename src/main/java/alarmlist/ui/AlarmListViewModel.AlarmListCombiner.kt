package alarmlist.ui

import alarmlist.ui.AlarmListViewModel.AlarmListItem
import alarmutil.hasStartDelay
import alarmutil.isUpcoming
import androidx.lifecycle.MediatorLiveData
import app.alarm.serialization.isSnoozeUpcoming
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

class AlarmListCombiner(
    private val target: MediatorLiveData<List<AlarmListItem>>,
    private val viewModel: AlarmListViewModel
) : (Set<Alarm>) -> Unit {
    override fun invoke(alarms: Set<Alarm>) {
        // Snoozed and awake-test items are carried over from the previous list. Only regular and
        // delayed items are rebuilt from the alarm set.
        val idleSnoozedAlarms = target.value.orEmpty()
            .filterIsInstance<AlarmListItem.SnoozedAlarm>()
        val idleAwakeTestAlarms = target.value.orEmpty()
            .filterIsInstance<AlarmListItem.AwakeTestAlarm>()
        val zonedNow = viewModel.liveZonedNow.value
        // An alarm counts as idle only when no carried-over snoozed or awake-test item wraps it.
        val regularAlarms = alarms.map { alarm ->
            val isIdle = idleSnoozedAlarms.none { it.scheduledAlarm.alarm == alarm }
                    && idleAwakeTestAlarms.none { it.scheduledAlarm.alarm == alarm }
            // Without a known current time, nothing is marked upcoming.
            val isUpcoming = zonedNow != null && alarm.isUpcoming(zonedNow)

            if (alarm.hasStartDelay()) AlarmListItem.DelayedAlarm(alarm, isIdle, isUpcoming)
            else AlarmListItem.RegularAlarm(alarm, isIdle, isUpcoming)
        }
        val snoozedAlarms = idleSnoozedAlarms.map { item ->
            val isUpcoming = zonedNow != null && item.scheduledAlarm.isSnoozeUpcoming(zonedNow)
            item.copy(isUpcoming = isUpcoming)
        }
        // The unsorted order is awake-test, then snoozed, then regular. This order is kept when no
        // settings are set.
        val fullList = idleAwakeTestAlarms + snoozedAlarms + regularAlarms
        target.value = viewModel.settings.value?.let { fullList.sortedWith(it.comparator()) } ?: fullList
    }
}
