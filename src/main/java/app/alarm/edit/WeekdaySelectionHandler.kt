/*
 * Rebuilds the day list from a set of selected days. It makes one item for each DayOfWeek in enum
 * order, Monday to Sunday, marked selected when the day is in the set. The list is submitted to
 * the fragment's adapter, and an empty set gives seven unselected items.
 */
package app.alarm.edit

import app.daysofweek.DayOfWeekItem
import org.threeten.bp.DayOfWeek

internal class WeekdaySelectionHandler(
    private val fragment: AlarmEditFragment,
) : (Set<DayOfWeek>) -> Unit {

    override fun invoke(selectedDays: Set<DayOfWeek>) {
        fragment.daysOfWeekAdapter
            .submitList(
                DayOfWeek.values()
                    .map { dayOfWeek ->
                        DayOfWeekItem(
                            data = dayOfWeek,
                            isSelected = selectedDays.contains(element = dayOfWeek)
                        )
                    }
            )
    }
}
