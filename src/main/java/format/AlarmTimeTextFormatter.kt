package format

import android.content.res.Resources
import com.velvatro.alarmclock.R
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import ui.common.TimeFormats

/**
 * The day of an alarm time or break date as seen from now: "today" or "tomorrow", otherwise (or
 * always with displayExactDates) the date itself, without the year within the current year.
 */
object AlarmTimeTextFormatter {

    fun format(resources: Resources, now: ZonedDateTime, time: ZonedDateTime, displayExactDates: Boolean): String =
        format(resources, now, time.withZoneSameInstant(now.zone).toLocalDate(), displayExactDates)

    fun format(resources: Resources, now: ZonedDateTime, date: LocalDate, displayExactDates: Boolean): String {
        val today = now.toLocalDate()
        return when {
            !displayExactDates && date == today -> resources.getString(R.string.date_today)
            !displayExactDates && date == today.plusDays(1) -> resources.getString(R.string.date_tomorrow)
            date.year == today.year -> TimeFormats.localeDateWithoutYear.format(date)
            else -> DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).format(date)
        }
    }
}
