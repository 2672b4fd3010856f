package alarm

import alarmutil.nextAlarmTimeAfter
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.threeten.bp.ZonedDateTime

/**
 * The soonest next ring time among the enabled alarms, or null when none rings again.
 */
fun List<Alarm>.findNextTime(now: () -> ZonedDateTime): ZonedDateTime? {
    val nowTime = now()
    return filter { it.enabled }.mapNotNull { it.nextAlarmTimeAfter(nowTime) }.minByOrNull { it.toInstant() }
}
