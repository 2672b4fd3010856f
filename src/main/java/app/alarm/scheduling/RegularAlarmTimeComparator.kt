/*
 * Compares two alarms by the whole seconds from the start time to each one's next trigger after
 * it, so the soonest alarm sorts first.
 */
package app.alarm.scheduling

import alarmutil.nextAlarmTimeAfter
import comparators.NullsLastComparator
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * Orders alarms by the seconds from [startTime] to their next trigger time.
 */
class RegularAlarmTimeComparator(
    private val comparator: NullsLastComparator<Long>,
    private val startTime: ZonedDateTime
) : Comparator<Alarm> {
    override fun compare(o1: Alarm, o2: Alarm) : Int {
        // An alarm with no next time yields null, and the given comparator decides where that null
        // is placed.
        val t1 = o1.nextAlarmTimeAfter(startTime)?.let {
            startTime.until(it, ChronoUnit.SECONDS)
        }
        val t2 = o2.nextAlarmTimeAfter(startTime)?.let {
            startTime.until(it, ChronoUnit.SECONDS)
        }

        return comparator.compare(t1, t2)
    }
}
