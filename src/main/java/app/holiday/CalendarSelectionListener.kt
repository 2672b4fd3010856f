package app.holiday

import app.alarm.serialization.toLocalDateTime
import com.archit.calendardaterangepicker.customviews.d_2
import com.belmenix.icantwakeup.model.entity.HolidayBreak
import java.util.Calendar

class CalendarSelectionListener(private val fragment: HolidayBreakEditFragment) : d_2 {
    /**
     * Handles a single-day pick. A null calendar is ignored; otherwise the break starts and ends
     * on that same day.
     */
    override fun a(calendar: Calendar?) {
        calendar?.toLocalDateTime()?.toLocalDate()?.let {
            fragment.holidayBreakEditViewModel.mutableState.k(
                HolidayBreakEditViewModel.State.Enabled(
                    HolidayBreak(
                        start = it,
                        end = it,
                        isEnabled = true
                    )
                )
            )
        }
    }

    /**
     * Handles a range pick. Times are dropped, so both ends are plain dates. Each call replaces
     * the state with an enabled break.
     */
    override fun b(startDate: Calendar, endDate: Calendar) {
        fragment.holidayBreakEditViewModel.mutableState.k(
            HolidayBreakEditViewModel.State.Enabled(
                HolidayBreak(
                    start = startDate.toLocalDateTime().toLocalDate(),
                    end = endDate.toLocalDateTime().toLocalDate(),
                    isEnabled = true
                )
            )
        )
    }
}
