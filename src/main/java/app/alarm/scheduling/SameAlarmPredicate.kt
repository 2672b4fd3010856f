/*
 * Matches scheduled alarms whose wrapped Alarm is equal, ignoring their snooze and awake test
 * state.
 */
package app.alarm.scheduling

import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

class SameAlarmPredicate(
    private val alarm: ScheduledAlarm,
) : (ScheduledAlarm) -> Boolean {
    override fun invoke(scheduledAlarm: ScheduledAlarm): Boolean {
        return scheduledAlarm.alarm == alarm.alarm
    }
}
