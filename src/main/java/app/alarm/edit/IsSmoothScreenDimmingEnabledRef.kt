package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Reports smooth-wakeup screen dimming; false when the alarm has no smooth-wakeup config.
 */
internal object IsSmoothScreenDimmingEnabledRef : (Alarm) -> Boolean by { alarm: Alarm ->
    alarm.config.smoothWakeup?.screenDimming ?: false
}
