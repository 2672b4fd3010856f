/*
 * Enables an alarm and adds it to the repository, then sets the navigation event to null so that
 * its observers react. Before that, the alarm's configured time is rolled to its next future
 * occurrence, measured from the view model's current time.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import alarm.rollToFutureTime
import alarm.dateTime
import alarmutil.clearPassedHolidayBreak

internal class EnableAlarmAction(private val viewModel: AlarmEditViewModel) : (Alarm) -> Unit {
    override fun invoke(alarm: Alarm) {
        alarm.run {
            val now = viewModel.nowZonedDateTime.invoke()
            val currentAlarmTime = config.time.dateTime
            rollToFutureTime(currentAlarmTime, now).run {
                copy(enabled = true).run {
                    // The repository gets the enabled, rolled copy after clearPassedHolidayBreak(now), not
                    // the alarm that was passed in.
                    viewModel.alarmRepository.add(clearPassedHolidayBreak(now))
                }
            }
        }
        viewModel.navigationEventLiveData.value = null
    }
}
