package com.belmenix.icantwakeup.model.entity.alarm.alarmtime

import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.HolidayBreak
import com.belmenix.icantwakeup.model.entity.StartDelay
import di.appDi
import kotlinx.serialization.Serializable
import org.kodein.di.provider
import sh.h_2
import sh.t_2

@Serializable
abstract class AlarmTime : Parcelable {
	abstract val startDelay: StartDelay?
	abstract fun getStartTimeAsHHMMString(): String
	abstract fun getNextAlarmTime(currentTime: t_2 = Companion.currentTime()): t_2

	abstract fun getUnmodifiedNextAlarmTime(currentTime: t_2 = Companion.currentTime()): t_2
	abstract fun isSoonestAlarmWithinHolidayBreak(currentDateTime: t_2): Boolean

	/**
	 * Function returns the date and time that will trigger next alarm after HolidayBreak period has passed
	 * depending on date and time when the original alarmTime will happen.
	 *
	 * @return trigger date and time to use instead of [origAlarmTime]
	 */
	abstract fun calculateAfterHolidayBreakTriggerDateTime(
		origAlarmTime: t_2,
		hbEnd: t_2
	): t_2

	/**
	 * @param accumulateHB If true, next skipped alarm time is attached to existing skipped time period
	 * defined by HolidayBreak entity. If false or no hb defined, next skipped alarm time is set as new Holiday Break period.
	 *
	 * */
	abstract fun copyWithSkippedNextRun(currentTime: t_2, accumulateHB: Boolean = false): AlarmTime
	abstract val holidayBreak: HolidayBreak?

	private fun isTriggerTimeWithinHolidayBreak(
		triggerTime: t_2,
		hbStart: t_2?,
		hbEnd: t_2?
	) = hbStart?.let { !(it.s(triggerTime)) } ?: false && hbEnd?.let { !(it.u(triggerTime)) } ?: false

	fun getAfterHolidayBreakTriggerDateTime(
		origAlarmTime: t_2,
		hbStart: t_2?,
		hbEnd: t_2?
	): t_2? = if (isTriggerTimeWithinHolidayBreak(origAlarmTime, hbStart, hbEnd) && (hbEnd != null && hbEnd.s(origAlarmTime))) {
		calculateAfterHolidayBreakTriggerDateTime(origAlarmTime, hbEnd)
	} else {
		null
	}

	fun getHolidayBreakInfoString(): String? =
		holidayBreak?.takeIf { it.enabled }?.let { "HB: ${it.start} to ${it.end}" }
	fun getHolidayBreakStart(currentTime: t_2): t_2? =
		holidayBreak?.takeIf { it.enabled }?.start?.let {
			t_2.P(it, h_2.e_4, currentTime.c)
		}
	fun getHolidayBreakEnd(currentTime: t_2): t_2? =
		holidayBreak?.takeIf { it.enabled }?.end?.let {
			t_2.P(it, h_2.f, currentTime.c)
		}

	companion object {
		private val currentTime: () -> t_2 by appDi.provider()
	}
}
