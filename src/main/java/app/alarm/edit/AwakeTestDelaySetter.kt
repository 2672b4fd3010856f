package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.threeten.bp.Duration

internal object AwakeTestDelaySetter : (Alarm, Int) -> Alarm {
    override fun invoke(alarm: Alarm, value: Int): Alarm {
        var config = alarm.config
        // Without an awakeTest config the alarm is unchanged. Otherwise the value is stored as
        // delay in minutes.
        config = config.awakeTest?.let {
            config.copy(awakeTest = it.copy(delay = Duration.ofMinutes(value.toLong())))
        } ?: config
        return alarm.copy(config = config)
    }
}
