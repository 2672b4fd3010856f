package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Sets smooth-wakeup screen dimming. When no smooth-wakeup config exists, the config is kept as it
 * is, though the alarm is still copied.
 */
internal object SetSmoothScreenDimmingEnabledRef : (Alarm, Boolean) -> Alarm by { alarm: Alarm, enabled: Boolean ->
    val config = alarm.config
    alarm.copy(
        config = config.smoothWakeup?.let { config.copy(smoothWakeup = it.copy(screenDimming = enabled)) } ?: config
    )
}
