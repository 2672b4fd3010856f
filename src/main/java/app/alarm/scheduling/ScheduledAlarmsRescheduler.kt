package app.alarm.scheduling

import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

/**
 * Passes the scheduled alarms given to [invoke] to the alarm scheduler, then calls [onScheduled].
 */
internal class ScheduledAlarmsRescheduler(
    private val scheduler: AlarmSchedulingDependencies,
    private val onScheduled: () -> Unit,
) : (Set<ScheduledAlarm>) -> Unit {
    /**
     * onScheduled runs only after updateScheduled returns; if updateScheduled throws, the callback
     * is never reached.
     */
    override operator fun invoke(scheduledAlarms: Set<ScheduledAlarm>) {
        scheduler.alarmScheduler.updateScheduled(scheduledAlarms)
        onScheduled()
    }
}
