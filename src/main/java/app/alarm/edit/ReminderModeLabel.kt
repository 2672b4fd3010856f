/*
 * Maps each reminder mode to its label from the fragment's resources; the when must cover every
 * mode, so a new mode needs a string here.
 */
package app.alarm.edit

import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.alarm.Reminder

class ReminderModeLabel(val fragment: AlarmEditFragment) : (Reminder.Mode) -> String {
    override fun invoke(mode: Reminder.Mode) =
        fragment.resources.getString(
            when (mode) {
                Reminder.Mode.DURING -> R.string.alarm_create_reminder_during
                Reminder.Mode.AFTER -> R.string.alarm_create_reminder_after
                Reminder.Mode.DURING_AND_AFTER -> R.string.alarm_create_reminder_during_and_after
            }
        )
}
