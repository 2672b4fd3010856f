/*
 * Builds the sentence shown for a holiday break. It picks a HolidayBreakKind from the break's
 * start and end relative to today's date, loads that kind's template and fills in formatted dates.
 * Dates go through AlarmTimeTextFormatter, and a stored preference decides whether exact dates are
 * shown.
 */
package app.holiday2

import android.content.res.Resources
import com.belmenix.icantwakeup.model.entity.HolidayBreak
import format.AlarmTimeTextFormatter
import app.prefs.SettingsHub
import org.threeten.bp.LocalDate
import org.threeten.bp.ZonedDateTime

object HolidayBreakText {
    fun holidayBreakText(hb: HolidayBreak, resources: Resources, currentDateTime: ZonedDateTime, settings: SettingsHub): String {
        // The order of checks matters. A break ending today is TILL_TODAY even if it started
        // earlier, and any other break already started is UNTIL_DATE. Only breaks that start in
        // the future reach ON_DATE or FROM_TO. Example: today is the 10th; start 8th and end 12th
        // gives UNTIL_DATE with the 12th, while start and end both on the 15th gives ON_DATE.
        val kind = when {
            hb.end == currentDateTime.toLocalDate() -> {
                HolidayBreakKind.TILL_TODAY
            }
            !hb.start.isAfter(currentDateTime.toLocalDate()) -> {
                HolidayBreakKind.UNTIL_DATE
            }
            hb.start == hb.end -> {
                HolidayBreakKind.ON_DATE
            }
            else -> {
                HolidayBreakKind.FROM_TO
            }
        }

        val resId = kind.stringResId
        var string = resources.getString(resId)
        when (kind) {
            // The template is returned as is, without passing through String.format.
            HolidayBreakKind.TILL_TODAY -> {}
            HolidayBreakKind.FROM_TO -> {
                val formatted1 = formatDate(hb.start, resources, currentDateTime, settings)
                val formatted2 = formatDate(hb.end, resources, currentDateTime, settings)
                string = String.format(string, formatted1, formatted2)
            }
            HolidayBreakKind.ON_DATE -> {
                val formatted = formatDate(hb.start, resources, currentDateTime, settings)
                string = String.format(string, formatted)
            }
            HolidayBreakKind.UNTIL_DATE -> {
                val formatted = formatDate(hb.end, resources, currentDateTime, settings)
                string = String.format(string, formatted)
            }
        }

        return string
    }

    fun formatDate(date: LocalDate, resources: Resources, currentDateTime: ZonedDateTime, settings: SettingsHub): String {
        // The preference value is cast to Boolean, so a stored value of any other type throws
        // ClassCastException.
        return AlarmTimeTextFormatter.format(resources, currentDateTime, date, settings.vibrationSetting.displayExactDatesPref.value as Boolean)
    }
}
