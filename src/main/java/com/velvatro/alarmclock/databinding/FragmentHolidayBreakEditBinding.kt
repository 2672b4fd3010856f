/*
 * Holds typed references to the holiday break edit screen's views, such as a date range calendar,
 * a toolbar and text buttons; the constructor checks nothing, so all views must come from one
 * inflated layout.
 */
package com.velvatro.alarmclock.databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.archit.calendardaterangepicker.customviews.StyleableDateRangeCalendarView

/**
 * Views of fragment_holiday_break_edit (app.holiday.HolidayBreakEditFragment).
 */
class FragmentHolidayBreakEditBinding(
    private val rootView: FrameLayout,
    val calendar: StyleableDateRangeCalendarView,
    val deleteButton: TextView,
    val holidayBreakEditToolbar: Toolbar,
    val multiAlarmText: TextView,
    val scrollContainer: NestedScrollView,
    val scrolledContent: LinearLayout,
    val skipNextRunButton: TextView,
    val variousHbText: TextView
) : ViewBinding {
    /**
     * Returns the FrameLayout given to the constructor.
     */
    override fun getRoot(): FrameLayout = rootView
}
