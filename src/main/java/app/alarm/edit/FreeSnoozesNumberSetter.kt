/*
 * Returns a copy of the alarm whose snooze config has freeSnoozesCount set to number.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object FreeSnoozesNumberSetter : (Alarm, Int) -> Alarm {
    override fun invoke(alarm: Alarm, number: Int): Alarm {
        val config = alarm.config
        // Without a snooze config, the config is kept unchanged.
        val updatedConfig = config.snooze?.let { snooze ->
            config.copy(snooze = snooze.copy(freeSnoozesCount = number))
        } ?: config
        return alarm.copy(config = updatedConfig)
    }
}
