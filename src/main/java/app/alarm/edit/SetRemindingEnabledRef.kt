package app.alarm.edit

import alarm.setRemindingEnabled
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Fits setRemindingEnabled to the (Alarm, Boolean) -> Alarm shape the other setters share.
 */
internal object SetRemindingEnabledRef : (Alarm, Boolean) -> Alarm by ::setRemindingEnabled
