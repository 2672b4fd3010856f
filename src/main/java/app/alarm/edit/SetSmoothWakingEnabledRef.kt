package app.alarm.edit

import alarm.setSmoothWakingEnabled
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Fits setSmoothWakingEnabled to the (Alarm, Boolean) -> Alarm shape the other setters share.
 */
internal object SetSmoothWakingEnabledRef : (Alarm, Boolean) -> Alarm by ::setSmoothWakingEnabled
