package timeutil

import android.content.res.Resources
import com.velvatro.alarmclock.R
import format.AlarmTimeTextFormatter
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

/**
 * "in X h Y min" from [now] until [time] (zero units left out); with [exactDates] (the
 * display-exact-dates setting) the date of [time] instead.
 */
fun Resources.formatTimeUntil(now: ZonedDateTime, time: ZonedDateTime, exactDates: Boolean): String {
    if (exactDates) {
        return AlarmTimeTextFormatter.format(this, now, time, true)
    }
    val minutesLeft = Duration.between(now, time).toMinutes()
    if (minutesLeft < 1) return getString(R.string.time_until_less_than_minute)
    val days = (minutesLeft / (24 * 60)).toInt()
    val hours = (minutesLeft / 60 % 24).toInt()
    val minutes = (minutesLeft % 60).toInt()
    val units = listOfNotNull(
        days.takeIf { it > 0 }?.let { getQuantityString(R.plurals.unit_day, it, it) },
        hours.takeIf { it > 0 }?.let { getQuantityString(R.plurals.unit_hour, it, it) },
        minutes.takeIf { it > 0 }?.let { getQuantityString(R.plurals.unit_minute, it, it) }
    )
    return getString(R.string.time_until, units.joinToString(" "))
}
