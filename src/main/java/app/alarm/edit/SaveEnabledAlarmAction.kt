package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import alarm.rollToFutureTime
import alarm.dateTime
import alarmutil.clearPassedHolidayBreak

/**
 * Same as EnableAlarmAction, but the new alarm replaces the view model's alarm instead of being added.
 */
internal class SaveEnabledAlarmAction(private val viewModel: AlarmEditViewModel) : (Alarm) -> Unit {
    override fun invoke(alarm: Alarm) {
        alarm.run {
            val now = viewModel.nowZonedDateTime.invoke()
            val currentAlarmTime = config.time.dateTime
            rollToFutureTime(currentAlarmTime, now).run {
                copy(enabled = true).run {
                    viewModel.run {
                        // The saved alarm is the enabled, rolled copy after clearPassedHolidayBreak(now).
                        alarmRepository.replace(this.alarm, clearPassedHolidayBreak(now))
                    }
                }
            }
        }
        // Observers are notified even though the value is null.
        viewModel.navigationEventLiveData.value = null
    }
}
