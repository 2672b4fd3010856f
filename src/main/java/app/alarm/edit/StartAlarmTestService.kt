/*
 * Launches the ongoing alarm service as a test run for the given alarm, passed as a scheduled
 * alarm encoded to JSON.
 */
package app.alarm.edit

import android.content.Intent

import alarmutil.toScheduledAlarm
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

class StartAlarmTestService(val fragment: AlarmEditFragment) : (Alarm) -> Unit {
    override fun invoke(alarm: Alarm) {
        // Nothing starts when the fragment has no context.
        fragment.context?.let { ctx ->
            Intent(ctx, OngoingAlarmService::class.java).apply {
                putExtra("alarm", fragment.json.encodeToString(ScheduledAlarm.serializer(), alarm.toScheduledAlarm()))
                putExtra("testLaunch", true)
            }.also(ctx::startService)
        }
    }
}
