/*
 * Adapts the setSmoothWakeupEnabled extension to the (Alarm, Boolean) -> Alarm setter shape.
 */
package app.alarm.edit

import alarm.setSmoothWakeupEnabled
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

object SetSmoothWakingEnabled : (Alarm, Boolean) -> Alarm {
    override fun invoke(alarm: Alarm, enabled: Boolean) = alarm.setSmoothWakeupEnabled(enabled)
}
