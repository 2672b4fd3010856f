package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import alarm.rollToFutureTime
import alarm.toLocalTime
import alarmutil.snoozeEndTime

/**
 * Same as EnableAlarmAction, but the new alarm replaces originalAlarm instead of being added.
 */
internal class SaveEnabledAlarmAction(private val viewModel: AlarmEditViewModel) : (Alarm) -> Unit {
    override fun invoke(alarm: Alarm) {
        alarm.run {
            val now = viewModel.nowZonedDateTime.invoke()
            val currentAlarmTime = toLocalTime(config.time)
            rollToFutureTime(currentAlarmTime, now).run {
                copy(enabled = true).run {
                    viewModel.run {
                        // The saved alarm is the enabled, rolled copy after snoozeEndTime(now).
                        alarmRepository.replace(originalAlarm, snoozeEndTime(now))
                    }
                }
            }
        }
        // Observers are notified even though the value is null.
        viewModel.navigationEventLiveData.value = null
    }
}
