package app.alarm.scheduling

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

/**
 * Runs the full scheduler update for the given regular alarms and the scheduled alarms
 * passed to [invoke], then calls [onDone].
 */
internal class AlarmsSchedulerUpdate(
    private val scheduler: AlarmSchedulingDependencies,
    private val alarms: Set<Alarm>,
    private val onDone: () -> Unit
) : (Set<ScheduledAlarm>) -> Unit {
    /**
     * These steps always run in this order, using the regular set captured at construction and the
     * scheduled set from this call; onDone follows the last.
     */
    override operator fun invoke(scheduledAlarms: Set<ScheduledAlarm>) {
        scheduler.run {
            alarmScheduler.apply {
                scheduleAll()
                rescheduleScheduled()
                updateAlarms(alarms)
                updateScheduled(scheduledAlarms)
            }
        }
        onDone.invoke()
    }
}
