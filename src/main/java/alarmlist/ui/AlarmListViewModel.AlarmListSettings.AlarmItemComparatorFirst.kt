package alarmlist.ui

import alarmlist.ui.AlarmListViewModel.AlarmListItem
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Unwraps each list item to its Alarm and delegates to the given comparator. A null or
 * non-AlarmListItem argument throws on the cast.
 */
class AlarmItemComparatorFirst(private val comparator: Comparator<Alarm>) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int = compare(o1 as AlarmListItem, o2 as AlarmListItem)

    /**
     * Snoozed and awake-test items are ranked by the Alarm they wrap, so they tie with that
     * alarm's own entry.
     */
    private fun compare(item1: AlarmListItem, item2: AlarmListItem): Int {
        val alarm1 = when (item1) {
            is AlarmListItem.RegularAlarm -> item1.alarm
            is AlarmListItem.DelayedAlarm -> item1.alarm
            is AlarmListItem.SnoozedAlarm -> item1.scheduledAlarm.alarm
            is AlarmListItem.AwakeTestAlarm -> item1.scheduledAlarm.alarm
        }

        val alarm2 = when (item2) {
            is AlarmListItem.RegularAlarm -> item2.alarm
            is AlarmListItem.DelayedAlarm -> item2.alarm
            is AlarmListItem.SnoozedAlarm -> item2.scheduledAlarm.alarm
            is AlarmListItem.AwakeTestAlarm -> item2.scheduledAlarm.alarm
        }

        return comparator.compare(alarm1, alarm2)
    }
}
