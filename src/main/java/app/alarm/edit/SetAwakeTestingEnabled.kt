/*
 * Adapts the setAwakeTestEnabled extension to the (Alarm, Boolean) -> Alarm setter shape.
 */
package app.alarm.edit

import alarm.setAwakeTestEnabled
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

object SetAwakeTestingEnabled : (Alarm, Boolean) -> Alarm {
    override fun invoke(alarm: Alarm, enabled: Boolean) = alarm.setAwakeTestEnabled(enabled)
}
