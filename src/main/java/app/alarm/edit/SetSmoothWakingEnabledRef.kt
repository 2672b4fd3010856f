package app.alarm.edit

import alarm.setSmoothWakeupEnabled
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Fits setSmoothWakeupEnabled to the (Alarm, Boolean) -> Alarm shape the other setters share.
 */
internal object SetSmoothWakingEnabledRef : (Alarm, Boolean) -> Alarm by Alarm::setSmoothWakeupEnabled
