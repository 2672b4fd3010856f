package app.alarm.edit

import alarm.setReminderEnabled
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

/**
 * Fits setReminderEnabled to the (Alarm, Boolean) -> Alarm shape the other setters share.
 */
internal object SetRemindingEnabledRef : (Alarm, Boolean) -> Alarm by Alarm::setReminderEnabled
