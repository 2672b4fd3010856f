package app.alarm.edit

import app.time.durationOf
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

class SetAwakeTestTimeout(val timeoutIndex: Int) : (Alarm) -> Alarm {
    /**
     * timeoutIndex goes straight into durationOf's second argument; a null awakeTest stays null.
     */
    override fun invoke(alarm: Alarm) =
        alarm.copy(config = alarm.config.copy(
            awakeTest = alarm.config.awakeTest?.copy(
                timeout = durationOf(0, timeoutIndex)
            )
        ))
}
