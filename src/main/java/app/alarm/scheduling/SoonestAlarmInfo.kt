/*
 * Carries the soonest coming alarm, regular or snoozed, and when it starts; the provider fills
 * only one alarm field.
 */
package app.alarm.scheduling

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.threeten.bp.ZonedDateTime

data class SoonestAlarmInfo(
    val regularAlarm: Alarm? = null,
    val snoozedAlarm: ScheduledAlarm? = null,
    val alarmStartDateTime: ZonedDateTime,
)
