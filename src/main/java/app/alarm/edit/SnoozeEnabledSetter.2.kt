package app.alarm.edit

import alarm.setSnoozeEnabled
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object SnoozeEnabledSetter : (Alarm, Boolean) -> Alarm {
    /**
     * Wraps setSnoozeEnabled so it can be passed as an (Alarm, Boolean) -> Alarm setter.
     */
    override fun invoke(alarm: Alarm, enabled: Boolean): Alarm = alarm.setSnoozeEnabled(enabled)
}
