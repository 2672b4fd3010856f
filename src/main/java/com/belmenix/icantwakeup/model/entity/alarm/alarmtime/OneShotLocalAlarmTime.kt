package com.belmenix.icantwakeup.model.entity.alarm.alarmtime

import com.belmenix.icantwakeup.model.entity.HolidayBreak
import com.belmenix.icantwakeup.model.entity.StartDelay
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZonedDateTime

@Parcelize
@Serializable
data class OneShotLocalAlarmTime(
	@Contextual val alarmTime: LocalDateTime,
	override val holidayBreak: HolidayBreak? = null,
	override val startDelay: StartDelay? = null
) : AlarmTime() {

	private fun regularTriggerDateTime(currentDateTime: ZonedDateTime): ZonedDateTime =
		ZonedDateTime.ofLocal(alarmTime, currentDateTime.zone, null)

	override fun getUnmodifiedNextAlarmTime(currentTime: ZonedDateTime): ZonedDateTime =
		regularTriggerDateTime(currentTime)

	override fun isSoonestAlarmWithinHolidayBreak(currentDateTime: ZonedDateTime): Boolean {
		val regularAlarmTrigger = regularTriggerDateTime(currentDateTime).let {
			startDelay?.minutes?.let { regularDelay -> it.plusMinutes(regularDelay.toLong()) } ?: it
		}
		return getNextAlarmTime(currentDateTime).isAfter(regularAlarmTrigger)
	}

	override fun getStartTimeAsHHMMString(): String =
		(getHolidayBreakInfoString()?.let {
			"${alarmTime.hour}:${alarmTime.minute}; $it"
		} ?: "${alarmTime.hour}:${alarmTime.minute}")

	override fun getNextAlarmTime(currentTime: ZonedDateTime): ZonedDateTime {
		val hbStart = getHolidayBreakStart(currentTime)
		val hbEnd = getHolidayBreakEnd(currentTime)
		return regularTriggerDateTime(currentTime).let {
			startDelay?.let { startDelay ->
				it.plusMinutes(startDelay.minutes.toLong())
			} ?: it
		}.let {
			getAfterHolidayBreakTriggerDateTime(it, hbStart, hbEnd) ?: it
		}

	}

	override fun calculateAfterHolidayBreakTriggerDateTime(
		origAlarmTime: ZonedDateTime,
		hbEnd: ZonedDateTime
	): ZonedDateTime =
		ZonedDateTime.of(hbEnd.plusDays(1L).toLocalDate(), origAlarmTime.toLocalTime(), origAlarmTime.zone)

	override fun copyWithSkippedNextRun(currentTime: ZonedDateTime, accumulateHB: Boolean): AlarmTime {
		val skippedAlarmTriggerDateTime = regularTriggerDateTime(currentTime)
			.let{ if (it.isBefore(currentTime)) it.plusDays(1L) else it}
		val newHolidayBreak =
			(if (accumulateHB && holidayBreak?.enabled == true) {
				 val hbStart = getHolidayBreakStart(currentTime)
				 val hbEnd = getHolidayBreakEnd(currentTime)
				  if (hbStart?.isBefore(skippedAlarmTriggerDateTime) == true && hbEnd?.isAfter(skippedAlarmTriggerDateTime) == true) {
					  calculateAfterHolidayBreakTriggerDateTime(skippedAlarmTriggerDateTime, hbEnd)?.let {
						  HolidayBreak(hbStart.toLocalDate(), it.toLocalDate(), true)
					  }
				  } else null
			} else null) ?: HolidayBreak(skippedAlarmTriggerDateTime.toLocalDate(), skippedAlarmTriggerDateTime.toLocalDate(), true)
		return this.copy(holidayBreak = newHolidayBreak)
	}
}
