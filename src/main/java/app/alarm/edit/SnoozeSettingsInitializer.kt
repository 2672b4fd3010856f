/*
 * Function object that passes each alarm to initializeSnoozeSettings and returns its result.
 */
package app.alarm.edit

import alarm.initializeSnoozeSettings
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object SnoozeSettingsInitializer : (Alarm) -> Alarm by ::initializeSnoozeSettings
