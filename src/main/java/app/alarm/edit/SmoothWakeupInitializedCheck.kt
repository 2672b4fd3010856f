/*
 * Wraps isSmoothWakeupSettingsInitialized as an (Alarm) -> Boolean function object for callers.
 */
package app.alarm.edit

import alarm.isSmoothWakeupSettingsInitialized
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object SmoothWakeupInitializedCheck : (Alarm) -> Boolean by ::isSmoothWakeupSettingsInitialized
