/*
 * Function object that passes each alarm to initializeAwakeTestSettings and returns the alarm it
 * gets back.
 */
package app.alarm.edit

import alarm.initializeAwakeTestSettings
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object AwakeTestSettingsInitializer : (Alarm) -> Alarm by ::initializeAwakeTestSettings
