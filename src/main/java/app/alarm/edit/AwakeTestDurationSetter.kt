package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.threeten.bp.Duration

internal object AwakeTestDurationSetter : (Alarm, Int) -> Alarm {
    override fun invoke(alarm: Alarm, value: Int): Alarm {
        var config = alarm.config
        // Without an awakeTest config the alarm is unchanged. Otherwise duration is stored as
        // value seconds.
        config = config.awakeTest?.let {
            config.copy(awakeTest = it.copy(time = Duration.ofSeconds(value.toLong())))
        } ?: config
        return alarm.copy(config = config)
    }

}
