package app.alarm.edit

import org.threeten.bp.Duration
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

class SetAwakeTestTimeout(val timeoutIndex: Int) : (Alarm) -> Alarm {
    /**
     * timeoutIndex is taken as seconds; a null awakeTest stays null.
     */
    override fun invoke(alarm: Alarm) =
        alarm.copy(config = alarm.config.copy(
            awakeTest = alarm.config.awakeTest?.copy(
                time = Duration.ofSeconds(timeoutIndex.toLong())
            )
        ))
}
