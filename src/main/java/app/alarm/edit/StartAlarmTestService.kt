package app.alarm.edit

import android.content.Intent

import app.alarm.ext.toScheduledAlarm
import app.json.encodeToString
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

class StartAlarmTestService(val fragment: AlarmEditFragment) : (Alarm) -> Unit {
    override fun invoke(alarm: Alarm) {
        // A detached fragment has no context, so nothing starts.
        fragment.context?.let { ctx ->
            Intent(ctx, OngoingAlarmService::class.java).apply {
                // The alarm travels as a JSON string; testLaunch flags a test run.
                putExtra("alarm", alarm.toScheduledAlarm().encodeToString(fragment.json))
                putExtra("testLaunch", true)
            }.also(ctx::startService)
        }
    }
}
