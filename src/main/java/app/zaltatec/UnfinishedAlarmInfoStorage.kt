/*
 * Contract for saving, reading back as a raw string, and clearing one unfinished alarm.
 */
package app.zaltatec

import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

interface UnfinishedAlarmInfoStorage {
    fun loadAlarmInfo(): String?
    fun saveAlarmInfo(alarm: ScheduledAlarm)
    fun clearAlarmInfo()
}
