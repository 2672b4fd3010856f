/*
 * Declares how whole alarm sets or single changed alarms are fed into the scheduler, and how it
 * arms or re-arms them.
 */
package app.alarm.scheduling

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

interface AlarmScheduler {
    fun scheduleAll()
    fun updateScheduled(alarms: Set<ScheduledAlarm>)
    fun onScheduledAlarmChanged(alarm: ScheduledAlarm)
    fun updateAlarms(alarms: Set<Alarm>)
    fun rescheduleScheduled()
    fun onAlarmChanged(alarm: Alarm)
}
