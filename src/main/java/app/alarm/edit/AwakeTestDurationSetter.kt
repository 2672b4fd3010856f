package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import sh.d_2

internal object AwakeTestDurationSetter : (Alarm, Int) -> Alarm {
    override fun invoke(alarm: Alarm, value: Int): Alarm {
        var config = alarm.config
        // Without an awakeTest config the alarm is unchanged. Otherwise duration is stored as
        // d_2.b(0, value).
        config = config.awakeTest?.let {
            config.copy(awakeTest = it.copy(duration = d_2.b(0, value)))
        } ?: config
        return alarm.copy(config = config)
    }

}
