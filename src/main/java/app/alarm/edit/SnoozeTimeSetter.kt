package app.alarm.edit

import alarm.setSnoozeDuration
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Wraps setSnoozeDuration so it can be passed as an (Alarm, Int) -> Alarm setter.
 */
internal object SnoozeTimeSetter : (Alarm, Int) -> Alarm {
    override fun invoke(alarm: Alarm, time: Int): Alarm = alarm.setSnoozeDuration(time)
}
