/*
 * Applies a time picker result to an alarm. A cancelled result returns the alarm unchanged, and
 * any other result rolls the alarm to the picked hour and minute, measured from the fragment's
 * current time.
 */
package app.alarm.edit

import alarm.rollToFutureTime
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.threeten.bp.LocalTime
import timepicker.TimePickerResult
import timepicker.TimePickerResultType

internal class TimeResultAlarmUpdater(private val result: TimePickerResult, private val fragment: AlarmEditFragment) :
    (Alarm) -> Alarm {
    override fun invoke(alarm: Alarm) =
        if (result.result == TimePickerResultType.CANCEL) alarm else alarm.run {
            rollToFutureTime(
                result.timeInfo.run { LocalTime.of(hour, minute) },
                fragment.nowZonedDateTime.invoke()
            )
        }
}
