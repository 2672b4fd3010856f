package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Sets the awake test's flashing-lights flag. With no awake test, awakeTest stays null, but a
 * copied alarm is still returned.
 */
internal object SetAwakeTestFlashingLightsRef : (Alarm, Boolean) -> Alarm by { alarm: Alarm, enabled: Boolean ->
    val config = alarm.config
    alarm.copy(
        config = config.copy(
            awakeTest = config.awakeTest?.copy(flashingLights = enabled)
        )
    )
}
