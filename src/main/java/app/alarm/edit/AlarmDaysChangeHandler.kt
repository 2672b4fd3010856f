/*
 * Handles a tapped day item by passing an AlarmDaysUpdater to the fragment's view model through
 * updateAlarmIf.
 */
package app.alarm.edit

import app.daysofweek.DayOfWeekItem

class AlarmDaysChangeHandler(
    private val fragment: AlarmEditFragment,
) : (DayOfWeekItem) -> Unit {

    override fun invoke(dayState: DayOfWeekItem) = with(fragment.alarmEditViewModel) {
        updateAlarmIf(AlarmDaysUpdater(dayState, fragment))
    }
}
