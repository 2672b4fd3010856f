/*
 * Fills the holiday-break info view from an alarm time. It reads the fragment's binding, clock,
 * settings and the view model's alarm. The view shows the break text, plus the next alarm date
 * when it is relevant. A click listener is attached only while a break is shown.
 */
package app.alarm.edit

import android.view.View
import app.holiday2.HolidayBreakText
import timeformat.TimeFormatter
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.AlarmTime

internal class HolidayBreakInfoBinder(private val fragment: AlarmEditFragment) : (AlarmTime) -> Unit {

    /**
     * Without a holiday break, the view's text is cleared, the view is hidden and its click
     * listener is removed.
     */
    override fun invoke(alarmTime: AlarmTime) {
        val infoView = fragment.binding!!.holidayBreakInfo
        var text : String? = null
        // One clock reading is shared by the expiry check, the next-alarm lookup and the
        // formatting.
        val nowZonedDateTime = fragment.nowZonedDateTime.invoke()

        // without a holiday break the info view is cleared and hidden
        val holidayBreak = alarmTime.holidayBreak ?: run {
            infoView.text = text
            infoView.visibility = View.GONE
            infoView.setOnClickListener(null)
            return
        }

        // A disabled break, or one whose end date is before today, hides the view. Unlike the
        // missing-break case, the click listener is left as it was.
        if (!holidayBreak.enabled ||
            holidayBreak.end.isBefore(nowZonedDateTime.toLocalDate()))
        {
            infoView.text = text
            infoView.visibility = View.GONE
        }
        else
        {
            infoView.visibility = View.VISIBLE
            // If no next alarm time exists, the view stays visible but its text is not changed.
            val info = alarmTime.getNextAlarmTime(nowZonedDateTime)
            if (info != null) {
                val alarmEnabled = fragment.alarmEditViewModel.alarm.enabled
                // The && binds before the ||. The break text stands alone when the alarm is
                // enabled and the break starts after the next alarm's date, or when that date is
                // before today. For example, with the break starting on the 10th and an enabled
                // alarm next ringing on the 5th, only the break text is shown.
                text = if (alarmEnabled && holidayBreak.start.isAfter(info.toLocalDate()) ||
                    info.toLocalDate().isBefore(nowZonedDateTime.toLocalDate())
                ) {
                    HolidayBreakText.holidayBreakText(
                        alarmTime.holidayBreak!!,
                        infoView.resources,
                        nowZonedDateTime,
                        fragment.settings,
                    )
                } else {
                    val holidayBreakText = HolidayBreakText.holidayBreakText(
                        alarmTime.holidayBreak!!,
                        infoView.resources,
                        nowZonedDateTime,
                        fragment.settings,
                    )
                    // Dates are shown exactly or relatively depending on the exact-dates
                    // preference. The enabled state then picks which placeholder wraps the date.
                    val alarmText = TimeFormatter.formatDate(
                        infoView.resources,
                        nowZonedDateTime,
                        info,
                        fragment.settings.vibrationSetting.displayExactDatesPref.value
                    ).let {
                        if (alarmEnabled) {
                            infoView.resources.getString(R.string.holiday_break_next_start_info_placeholder, it)
                        } else {
                            infoView.resources.getString(R.string.holiday_break_next_start_when_disabled_info_placeholder, it)
                        }
                    }
                    // Joins the break text and the next-alarm line with a newline, giving two
                    // lines.
                    String.format(
                        "%1\$s\n%2\$s",
                        holidayBreakText,
                        alarmText,
                    )
                }
                infoView.text = text
            }

            // Attached only on this path, so only a shown break can react to taps.
            infoView.setOnClickListener(
                TaskConfigClickListener(fragment, 1)
            )
        }
    }
}
