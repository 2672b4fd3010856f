package app.alarm.scheduling

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Passes the regular alarms given to [invoke] to the alarm scheduler, then calls [onScheduled].
 */
internal class RegularAlarmsRescheduler(
    private val scheduler: AlarmSchedulingDependencies,
    private val onScheduled: () -> Unit
) : (Set<Alarm>) -> Unit {
    /**
     * onScheduled runs only after updateAlarms returns; if updateAlarms throws, the callback is
     * skipped.
     */
    override operator fun invoke(regularAlarms: Set<Alarm>) {
        scheduler.alarmScheduler.updateAlarms(regularAlarms)
        onScheduled()
    }
}
