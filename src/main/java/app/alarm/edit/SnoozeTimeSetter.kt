package app.alarm.edit

import alarm.setSnoozeTime
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Wraps setSnoozeTime so it can be passed as an (Alarm, Int) -> Alarm setter.
 */
internal object SnoozeTimeSetter : (Alarm, Int) -> Alarm {
    override fun invoke(alarm: Alarm, time: Int): Alarm = alarm.setSnoozeTime(time)
}
