package app.ui.calendar

import android.content.Context
import android.graphics.Color

/**
 * Colours of the holiday-break range calendar (StyleableDateRangeCalendarView.setStyle). Each one
 * starts with a plain default and is overwritten from the theme by the screen that shows the
 * calendar.
 */
class CalendarStyle(@Suppress("UNUSED_PARAMETER") context: Context) {
    /** Behind the whole calendar. */
    var calendarBackgroundColor: Int = Color.WHITE

    /** Day numbers of the shown month that are not selected. */
    var dayTextColor: Int = Color.BLACK

    /** Day numbers of the first and last selected day, drawn on edgeCircleColor. */
    var headerDayTextColor: Int = Color.WHITE

    /** Circle behind the first and last selected day. */
    var edgeCircleColor: Int = Color.DKGRAY

    /** Circle behind the days between the first and the last selected day. */
    var rangeCircleColor: Int = Color.GRAY

    /** Day numbers drawn on rangeCircleColor. */
    var rangeTextColor: Int = Color.WHITE

    /** Month titles and the week-day names row. */
    var weekDayTextColor: Int = Color.BLACK

    /** Days of the neighbouring months that fill the first and last week, and days that cannot be chosen. */
    var previousNextMonthTextColor: Int = Color.LTGRAY
}
