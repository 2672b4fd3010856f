/*
 * Wraps isSnoozeSettingsInitialized as an (Alarm) -> Boolean function object.
 */
package app.alarm.edit

import alarm.isSnoozeSettingsInitialized
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object SnoozeInitializedCheck : (Alarm) -> Boolean by ::isSnoozeSettingsInitialized
