package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Gives the awake test's flashing-lights flag, or false when the alarm has no awake test.
 */
internal object IsAwakeTestFlashingLightsRef : (Alarm) -> Boolean by { alarm: Alarm ->
    alarm.config.awakeTest?.flashingLights ?: false
}
