/*
 * Supplies the formatters used for display, choosing between the 24-hour and 12-hour time styles
 * and deriving a yearless short date from the default locale.
 */
package ui.common

import app.prefs.TimeFormat
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern
import org.threeten.bp.format.DateTimeFormatter

object TimeFormats {
    val formatter24: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    val formatter12: DateTimeFormatter = DateTimeFormatter.ofPattern("hh:mm")

    val formatter12WithAmPm: DateTimeFormatter = DateTimeFormatter.ofPattern("hh:mm a")

    /** Short date pattern of the default locale with the year part removed. */
    val localeDateWithoutYear: DateTimeFormatter
        get() {
            // Rebuilt on every access, so it follows whichever default locale is current at that
            // moment.
            val dateWithYear = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()) as SimpleDateFormat
            val patternWithYear = dateWithYear.toPattern()
            // Removes each run of y or Y together with at most one non-word character on each
            // side. For example, M/d/yy becomes M/d and dd.MM.yyyy becomes dd.MM.
            val pattern = Pattern.compile("\\W?[Yy]+\\W?")
            val patternWithoutYear = pattern.matcher(patternWithYear).replaceAll("")
            return DateTimeFormatter.ofPattern(patternWithoutYear)
        }

    fun timeFormatter(
        timeFormat: TimeFormat,
        withAmPmIndicator: Boolean
    ): DateTimeFormatter = when (timeFormat) {
        TimeFormat._24H -> formatter24
        // hh gives hours 01 to 12, so 13:05 prints as 01:05, or as 01:05 PM with the marker in an
        // English locale.
        TimeFormat._12H -> if (withAmPmIndicator) formatter12WithAmPm else formatter12
    }
}
