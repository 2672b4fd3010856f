/*
 * The dialog's outcome: the time, whether it was accepted or cancelled, and the alarm.
 */
package timepicker

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

data class TimePickerResult(
		val timeInfo: TimeInfo,
		val result: TimePickerResultType,
		val alarm: Alarm?)
