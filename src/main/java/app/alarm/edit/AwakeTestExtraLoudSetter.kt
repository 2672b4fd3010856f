/*
 * Wraps setAwakeTestRingtoneExtraLoud as an (Alarm, Boolean) -> Alarm object, so invoking it calls
 * that function.
 */
package app.alarm.edit

import alarm.setAwakeTestRingtoneExtraLoud
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object AwakeTestExtraLoudSetter : (Alarm, Boolean) -> Alarm by ::setAwakeTestRingtoneExtraLoud
