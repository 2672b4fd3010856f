/*
 * Function object that passes each alarm to initializeReminderSettings and returns its result.
 */
package app.alarm.edit

import alarm.initializeReminderSettings
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object ReminderSettingsInitializer : (Alarm) -> Alarm by ::initializeReminderSettings
