/*
 * Wraps isAwakeTestSettingsInitialized as a function object, so invoking it passes the alarm
 * straight through to that check.
 */
package app.alarm.edit

import alarm.isAwakeTestSettingsInitialized
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object AwakeTestInitializedCheck : (Alarm) -> Boolean by ::isAwakeTestSettingsInitialized
