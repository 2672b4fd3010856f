/*
 * Compares scheduled alarms by the whole seconds from the start time to the trigger instant in
 * their snooze state, after moving that instant into the start time's zone.
 */
package app.alarm.scheduling

import comparators.NullsLastComparator
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * Orders scheduled alarms by the seconds from [startTime] to their snoozed trigger instant.
 */
class ScheduledAlarmTimeComparator(
    private val comparator: NullsLastComparator<Long>,
    private val startTime: ZonedDateTime
) : Comparator<ScheduledAlarm> {
    override fun compare(o1: ScheduledAlarm, o2: ScheduledAlarm) : Int {
        // Missing snooze state or instant yields null for the given comparator to place; an
        // instant 90.5 seconds after startTime gives 90.
        val t1 = o1.snoozeState?.nextAlarmTriggerInstant?.let {
            startTime.until(ZonedDateTime.ofInstant(it, startTime.zone), ChronoUnit.SECONDS)
        }
        val t2 = o2.snoozeState?.nextAlarmTriggerInstant?.let {
            startTime.until(ZonedDateTime.ofInstant(it, startTime.zone), ChronoUnit.SECONDS)
        }

        return comparator.compare(t1, t2)
    }
}
