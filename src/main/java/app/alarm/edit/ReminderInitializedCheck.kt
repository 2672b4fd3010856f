/*
 * Wraps isReminderSettingsInitialized as an (Alarm) -> Boolean function object.
 */
package app.alarm.edit

import alarm.isReminderSettingsInitialized
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object ReminderInitializedCheck : (Alarm) -> Boolean by ::isReminderSettingsInitialized
