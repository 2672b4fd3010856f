package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import sh.d_2

internal object AwakeTestDelaySetter : (Alarm, Int) -> Alarm {
    override fun invoke(alarm: Alarm, value: Int): Alarm {
        var config = alarm.config
        // Without an awakeTest config the alarm is unchanged. Otherwise the value is stored as
        // delay after going through d_2.f.
        config = config.awakeTest?.let {
            config.copy(awakeTest = it.copy(delay = d_2.f(value)))
        } ?: config
        return alarm.copy(config = config)
    }
}
