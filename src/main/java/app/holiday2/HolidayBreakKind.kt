/*
 * Lists the four ways a holiday break is described, each tied to its string template resource.
 */
package app.holiday2

import com.velvatro.alarmclock.R

enum class HolidayBreakKind(val stringResId: Int) {
    TILL_TODAY(R.string.holiday_break_till_day_info_placeholder),
    UNTIL_DATE(R.string.holiday_break_until_info_placeholder),
    FROM_TO(R.string.holiday_break_from_to_info_placeholder),
    ON_DATE(R.string.holiday_break_on_info_placeholder);
}
