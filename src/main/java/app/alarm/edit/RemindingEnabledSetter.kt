package app.alarm.edit

import alarm.setReminderEnabled
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object RemindingEnabledSetter : (Alarm, Boolean) -> Alarm {
    /**
     * Wraps setReminderEnabled so it can be passed as an (Alarm, Boolean) -> Alarm setter.
     */
    override fun invoke(alarm: Alarm, enabled: Boolean): Alarm = alarm.setReminderEnabled(enabled)
}
