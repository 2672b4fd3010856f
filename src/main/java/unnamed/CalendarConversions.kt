package unnamed

import java.util.Calendar
import org.threeten.bp.LocalDate

/**
 * This date at midnight in the default time zone, as a Calendar of the default locale (the form
 * the range calendar view hands out, so the two compare equal for the same day).
 */
fun LocalDate.toCalendar(): Calendar = Calendar.getInstance().apply {
    clear()
    set(year, monthValue - 1, dayOfMonth)
}
