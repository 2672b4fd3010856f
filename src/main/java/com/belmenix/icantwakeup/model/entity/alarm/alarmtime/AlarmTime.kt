package com.belmenix.icantwakeup.model.entity.alarm.alarmtime

import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.HolidayBreak
import com.belmenix.icantwakeup.model.entity.StartDelay
import di.appDi
import kotlinx.serialization.Serializable
import org.kodein.di.provider
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime

@Serializable
abstract class AlarmTime : Parcelable {
	abstract val startDelay: StartDelay?
	abstract fun getStartTimeAsHHMMString(): String
	abstract fun getNextAlarmTime(currentTime: ZonedDateTime = Companion.currentTime()): ZonedDateTime?

	abstract fun getUnmodifiedNextAlarmTime(currentTime: ZonedDateTime = Companion.currentTime()): ZonedDateTime?
	abstract fun isSoonestAlarmWithinHolidayBreak(currentDateTime: ZonedDateTime): Boolean

	/**
	 * Function returns the date and time that will trigger next alarm after HolidayBreak period has passed
	 * depending on date and time when the original alarmTime will happen.
	 *
	 * @return trigger date and time to use instead of [origAlarmTime]
	 */
	abstract fun calculateAfterHolidayBreakTriggerDateTime(
		origAlarmTime: ZonedDateTime,
		hbEnd: ZonedDateTime
	): ZonedDateTime?

	/**
	 * @param accumulateHB If true, next skipped alarm time is attached to existing skipped time period
	 * defined by HolidayBreak entity. If false or no hb defined, next skipped alarm time is set as new Holiday Break period.
	 *
	 * */
	abstract fun copyWithSkippedNextRun(currentTime: ZonedDateTime, accumulateHB: Boolean = false): AlarmTime
	abstract val holidayBreak: HolidayBreak?

	private fun isTriggerTimeWithinHolidayBreak(
		triggerTime: ZonedDateTime,
		hbStart: ZonedDateTime?,
		hbEnd: ZonedDateTime?
	) = hbStart?.let { !(it.isAfter(triggerTime)) } ?: false && hbEnd?.let { !(it.isBefore(triggerTime)) } ?: false

	fun getAfterHolidayBreakTriggerDateTime(
		origAlarmTime: ZonedDateTime,
		hbStart: ZonedDateTime?,
		hbEnd: ZonedDateTime?
	): ZonedDateTime? = if (isTriggerTimeWithinHolidayBreak(origAlarmTime, hbStart, hbEnd) && (hbEnd != null && hbEnd.isAfter(origAlarmTime))) {
		calculateAfterHolidayBreakTriggerDateTime(origAlarmTime, hbEnd)
	} else {
		null
	}

	fun getHolidayBreakInfoString(): String? =
		holidayBreak?.takeIf { it.enabled }?.let { "HB: ${it.start} to ${it.end}" }
	fun getHolidayBreakStart(currentTime: ZonedDateTime): ZonedDateTime? =
		holidayBreak?.takeIf { it.enabled }?.start?.let {
			ZonedDateTime.of(it, LocalTime.MIN, currentTime.zone)
		}
	fun getHolidayBreakEnd(currentTime: ZonedDateTime): ZonedDateTime? =
		holidayBreak?.takeIf { it.enabled }?.end?.let {
			ZonedDateTime.of(it, LocalTime.MAX, currentTime.zone)
		}

	companion object {
		private val currentTime: () -> ZonedDateTime by appDi.provider()
	}
}
