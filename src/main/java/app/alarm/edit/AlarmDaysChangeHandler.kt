package app.alarm.edit

import app.daysofweek.DayOfWeekItem

internal class AlarmDaysChangeHandler(
    private val fragment: AlarmEditFragment,
) : (DayOfWeekItem) -> Unit {

    /**
     * Each tap toggles that day through the view model's updateAlarm.
     */
    override fun invoke(dayState: DayOfWeekItem) = with(fragment.alarmEditViewModel) {
        updateAlarm(AlarmDaysUpdater(dayState, fragment))
    }
}
