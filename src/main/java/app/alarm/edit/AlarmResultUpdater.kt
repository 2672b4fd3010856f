/*
 * Maps the outcome of the new-break flow to an alarm change. CreateBreak sets the given holiday
 * break, and Cancel clears it with null. Close keeps the break and makes the time skip its next
 * run relative to now.
 */
package app.alarm.edit

import alarmutil.withHolidayBreak
import app.holiday.NewBreakViewModel.NewBreakAction
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal class AlarmResultUpdater(
    private val result: NewBreakAction,
    private val fragment: AlarmEditFragment,
) : (Alarm) -> Alarm {

    override fun invoke(alarm: Alarm): Alarm = when (result) {
        is NewBreakAction.CreateBreak -> alarm.withHolidayBreak(result.holidayBreak)
        is NewBreakAction.Cancel -> alarm.withHolidayBreak(null)
        is NewBreakAction.Close -> {
            // The fragment's clock function is invoked only when the copy is built, so the skip is
            // measured from that moment.
            val nowZonedDateTime = fragment.nowZonedDateTime
            alarm.copy(
                config = alarm.config.copy(
                    time = alarm.config.time.copyWithSkippedNextRun(nowZonedDateTime.invoke())
                )
            )
        }
    }
}
