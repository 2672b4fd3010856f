package app.alarm.format

import android.os.Build
import android.widget.TimePicker

/**
 * Reads and sets the hour (0-23) and minute of a TimePicker on every API level.
 */
object AlarmTimeTextFormatter {

    @Suppress("DEPRECATION")
    fun getTime(timePicker: TimePicker): Pair<Int, Int> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Pair(timePicker.hour, timePicker.minute)
        else Pair(timePicker.currentHour, timePicker.currentMinute)

    /**
     * A null value leaves that field as it is.
     */
    @Suppress("DEPRECATION")
    fun setTime(timePicker: TimePicker, hour: Int? = null, minute: Int? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hour?.let { timePicker.hour = it }
            minute?.let { timePicker.minute = it }
        } else {
            hour?.let { timePicker.currentHour = it }
            minute?.let { timePicker.currentMinute = it }
        }
    }
}
