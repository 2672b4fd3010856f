package com.belmenix.icantwakeup.model.entity.alarm.alarmtime

import com.belmenix.icantwakeup.model.entity.HolidayBreak
import com.belmenix.icantwakeup.model.entity.StartDelay
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import sh.g_2
import sh.t_2

@Parcelize
@Serializable
data class OneShotLocalAlarmTime(
	@Contextual val alarmTime: g_2,
	override val holidayBreak: HolidayBreak? = null,
	override val startDelay: StartDelay? = null
) : AlarmTime() {

	private fun regularTriggerDateTime(currentDateTime: t_2): t_2 =
		t_2.R(alarmTime, currentDateTime.c, null)

	override fun getUnmodifiedNextAlarmTime(currentTime: t_2): t_2 =
		regularTriggerDateTime(currentTime)

	override fun isSoonestAlarmWithinHolidayBreak(currentDateTime: t_2): Boolean {
		val regularAlarmTrigger = regularTriggerDateTime(currentDateTime).let {
			startDelay?.minutes?.let { regularDelay -> it.U(regularDelay.toLong()) } ?: it
		}
		return getNextAlarmTime(currentDateTime).s(regularAlarmTrigger)
	}

	override fun getStartTimeAsHHMMString(): String =
		(getHolidayBreakInfoString()?.let {
			"${alarmTime.b_4.a.toInt()}:${alarmTime.b_4.b_4.toInt()}; $it"
		} ?: "${alarmTime.b_4.a.toInt()}:${alarmTime.b_4.b_4.toInt()}")

	override fun getNextAlarmTime(currentTime: t_2): t_2 {
		val hbStart = getHolidayBreakStart(currentTime)
		val hbEnd = getHolidayBreakEnd(currentTime)
		return regularTriggerDateTime(currentTime).let {
			startDelay?.let { startDelay ->
				it.U(startDelay.minutes.toLong())
			} ?: it
		}.let {
			getAfterHolidayBreakTriggerDateTime(it, hbStart, hbEnd) ?: it
		}

	}

	override fun calculateAfterHolidayBreakTriggerDateTime(
		origAlarmTime: t_2,
		hbEnd: t_2
	): t_2 =
		t_2.P(hbEnd.T(1L).a.a, origAlarmTime.a.b_4, origAlarmTime.c)

	override fun copyWithSkippedNextRun(currentTime: t_2, accumulateHB: Boolean): AlarmTime {
		val skippedAlarmTriggerDateTime = regularTriggerDateTime(currentTime)
			.let{ if (it.u(currentTime)) it.T(1L) else it}
		val newHolidayBreak =
			(if (accumulateHB && holidayBreak?.enabled == true) {
				 val hbStart = getHolidayBreakStart(currentTime)
				 val hbEnd = getHolidayBreakEnd(currentTime)
				  if (hbStart?.u(skippedAlarmTriggerDateTime) == true && hbEnd?.s(skippedAlarmTriggerDateTime) == true) {
					  calculateAfterHolidayBreakTriggerDateTime(skippedAlarmTriggerDateTime, hbEnd)?.let {
						  HolidayBreak(hbStart.a.a, it.a.a, true)
					  }
				  } else null
			} else null) ?: HolidayBreak(skippedAlarmTriggerDateTime.a.a, skippedAlarmTriggerDateTime.a.a, true)
		return this.copy(holidayBreak = newHolidayBreak)
	}
}
