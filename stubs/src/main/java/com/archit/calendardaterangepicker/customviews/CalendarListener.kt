// Stand-in for the listener of the app's styleable copy of the awesome-calendar range picker (see
// StyleableDateRangeCalendarView); member names as in the published library's CalendarListener.
package com.archit.calendardaterangepicker.customviews

import java.util.Calendar

/**
 * Told about the user's picks: first the start day, then the whole range once the end day is
 * tapped.
 */
interface CalendarListener {
    fun onFirstDateSelected(startDate: Calendar?)
    fun onDateRangeSelected(startDate: Calendar, endDate: Calendar)
}
