// Stand-in for the app's styleable copy of the awesome-calendar date range picker
// (com.archit.calendardaterangepicker; the published DateRangeCalendarView is final and takes no
// style object). Written from its one caller, app.holiday.HolidayBreakEditFragment: the months of the
// selectable range stacked one under another, a tap picks the first day, a second tap on a later (or
// the same) day picks the last one.
package com.archit.calendardaterangepicker.customviews

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.calendar.CalendarStyle
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class StyleableDateRangeCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var style = CalendarStyle(context)
    private var listener: CalendarListener? = null

    // All held days are midnight Calendars of the default locale and zone (see dayOf)
    private var selectableStart: Calendar? = null
    private var selectableEnd: Calendar? = null
    private var selectedStart: Calendar? = null
    private var selectedEnd: Calendar? = null

    /** 0 starts the week on Sunday, 1 on Monday, and so on. */
    private var weekOffset = 0

    init {
        orientation = VERTICAL
        render()
    }

    fun setStyle(style: CalendarStyle) {
        this.style = style
        render()
    }

    fun setCalendarListener(listener: CalendarListener) {
        this.listener = listener
    }

    /** Only days from startDate to endDate can be tapped; their months are the ones shown. */
    fun setSelectableDateRange(startDate: Calendar, endDate: Calendar) {
        selectableStart = dayOf(startDate)
        selectableEnd = dayOf(endDate)
        render()
    }

    fun setWeekOffset(offset: Int) {
        weekOffset = offset
        render()
    }

    /** Shows the given range as selected; null for either end clears the selection. The listener is not told. */
    fun setSelectedDateRange(startDate: Calendar?, endDate: Calendar?) {
        if (startDate == null || endDate == null) {
            selectedStart = null
            selectedEnd = null
        } else {
            selectedStart = dayOf(startDate)
            selectedEnd = dayOf(endDate)
        }
        render()
    }

    fun getStartDate(): Calendar? = selectedStart?.clone() as Calendar?

    fun getEndDate(): Calendar? = selectedEnd?.clone() as Calendar?

    private fun onDayClicked(day: Calendar) {
        val start = selectedStart
        if (start == null || selectedEnd != null || day.before(start)) {
            selectedStart = day
            selectedEnd = null
            render()
            listener?.onFirstDateSelected(day.clone() as Calendar)
        } else {
            selectedEnd = day
            render()
            listener?.onDateRangeSelected(start.clone() as Calendar, day.clone() as Calendar)
        }
    }

    private fun render() {
        removeAllViews()
        setBackgroundColor(style.calendarBackgroundColor)
        val firstMonth = dayOf(selectableStart ?: Calendar.getInstance()).apply { set(Calendar.DAY_OF_MONTH, 1) }
        val lastMonth = dayOf(selectableEnd ?: (firstMonth.clone() as Calendar).apply { add(Calendar.MONTH, 11) })
            .apply { set(Calendar.DAY_OF_MONTH, 1) }
        val month = firstMonth.clone() as Calendar
        while (!month.after(lastMonth)) {
            addMonth(month)
            month.add(Calendar.MONTH, 1)
        }
    }

    private fun addMonth(month: Calendar) {
        addView(textCell(SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.time), style.weekDayTextColor).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dp(48))
        })
        val firstDayOfWeek = weekOffset + Calendar.SUNDAY
        val names = DateFormatSymbols.getInstance().shortWeekdays
        addView(row().apply {
            for (i in 0 until 7) addView(cell(names[(firstDayOfWeek - 1 + i) % 7 + 1], style.weekDayTextColor))
        })
        // The first row starts with the neighbouring month's days up to the month's first day
        val day = month.clone() as Calendar
        day.add(Calendar.DAY_OF_MONTH, -((month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7))
        do {
            val week = row()
            for (i in 0 until 7) {
                week.addView(dayCell(day.clone() as Calendar, day.get(Calendar.MONTH) == month.get(Calendar.MONTH)))
                day.add(Calendar.DAY_OF_MONTH, 1)
            }
            addView(week)
        } while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH))
    }

    private fun dayCell(day: Calendar, inMonth: Boolean): TextView {
        val number = day.get(Calendar.DAY_OF_MONTH).toString()
        val from = selectableStart
        val to = selectableEnd
        if (!inMonth || (from != null && day.before(from)) || (to != null && day.after(to))) {
            return cell(number, style.previousNextMonthTextColor)
        }
        val start = selectedStart
        val end = selectedEnd
        val cell = when {
            start != null && (day.compareTo(start) == 0 || (end != null && day.compareTo(end) == 0)) ->
                cell(number, style.headerDayTextColor).apply { background = circle(style.edgeCircleColor) }
            start != null && end != null && day.after(start) && day.before(end) ->
                cell(number, style.rangeTextColor).apply { background = circle(style.rangeCircleColor) }
            else -> cell(number, style.dayTextColor)
        }
        cell.setOnClickListener { onDayClicked(day) }
        return cell
    }

    private fun row() = LinearLayout(context).apply { orientation = HORIZONTAL }

    private fun cell(text: String, color: Int) = textCell(text, color).apply {
        layoutParams = LayoutParams(0, dp(40), 1f)
    }

    private fun textCell(text: String, color: Int) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(color)
    }

    private fun circle(color: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }

    private fun dp(value: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    /** Midnight of the same day, as a Calendar of the default locale and zone. */
    private fun dayOf(calendar: Calendar): Calendar = Calendar.getInstance().apply {
        clear()
        set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }
}
