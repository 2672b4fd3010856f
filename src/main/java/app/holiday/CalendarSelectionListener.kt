/*
 * Turns date picks on the range calendar into Enabled holiday-break states. Each state is written
 * to the fragment's view model, and the fragment observes that state and redraws from it.
 */
package app.holiday

import com.archit.calendardaterangepicker.customviews.CalendarListener
import com.belmenix.icantwakeup.model.entity.HolidayBreak
import java.util.Calendar
import org.threeten.bp.DateTimeUtils

class CalendarSelectionListener(private val fragment: HolidayBreakEditFragment) : CalendarListener {
    /**
     * A first tap makes a one-day break, with start equal to end. A null calendar leaves the state
     * unchanged. Dates are converted in the calendar's own time zone before the local date is
     * taken.
     */
    override fun onFirstDateSelected(calendar: Calendar?) {
        calendar?.let { DateTimeUtils.toZonedDateTime(it).toLocalDate() }?.let {
            fragment.holidayBreakEditViewModel.state.setValue(
                HolidayBreakViewModel.HolidayBreakState.Enabled(
                    HolidayBreak(
                        start = it,
                        end = it,
                        enabled = true
                    )
                )
            )
        }
    }

    /**
     * A finished range replaces that state with start and end taken from the two picks, and
     * enabled stays true.
     */
    override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
        fragment.holidayBreakEditViewModel.state.setValue(
            HolidayBreakViewModel.HolidayBreakState.Enabled(
                HolidayBreak(
                    start = DateTimeUtils.toZonedDateTime(startDate).toLocalDate(),
                    end = DateTimeUtils.toZonedDateTime(endDate).toLocalDate(),
                    enabled = true
                )
            )
        )
    }
}
