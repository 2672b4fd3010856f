/*
 * Wraps isReminderEnabled so it can be passed as an (Alarm) -> Boolean getter.
 */
package app.alarm.edit

import alarmutil.isReminderEnabled
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object ReminderEnabledGetter : (Alarm) -> Boolean {
    override fun invoke(alarm: Alarm): Boolean = alarm.isReminderEnabled()
}
