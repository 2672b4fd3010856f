package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Reports whether smooth wakeup is enabled; a missing smooth-wakeup config counts as off.
 */
internal object IsSmoothWakingEnabledRef : (Alarm) -> Boolean by { alarm: Alarm ->
    alarm.config.smoothWakeup?.enabled ?: false
}
