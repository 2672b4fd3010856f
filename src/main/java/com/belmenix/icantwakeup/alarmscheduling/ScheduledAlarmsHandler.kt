/*
 * Runs the final steps of the combined scheduling job once scheduled alarms arrive. It calls four
 * AlarmScheduler methods in order, passing the enabled alarms captured at construction, then
 * finishes the job.
 */
package com.belmenix.icantwakeup.alarmscheduling

import android.app.job.JobParameters
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

class ScheduledAlarmsHandler(
    private val job: SchedulerJob,
    private val alarms: Set<Alarm>,
    private val parameters: JobParameters?
) : (Set<ScheduledAlarm>) -> Unit {

    override fun invoke(scheduledAlarms: Set<ScheduledAlarm>) {
        job.alarmScheduler.scheduleAll()
        job.alarmScheduler.rescheduleScheduled()
        job.alarmScheduler.updateAlarms(alarms)
        job.alarmScheduler.updateScheduled(scheduledAlarms)

        // Passing false tells JobScheduler not to reschedule this run, because all four steps
        // above have already run.
        job.jobFinished(parameters, false)
    }
}
