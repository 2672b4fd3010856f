/*
 * Returns a copy of the alarm whose config name is the localized default name string; all other
 * fields are unchanged.
 */
package app.alarm.edit

import android.content.Context
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal class DefaultNameAlarmUpdater(private val context: Context) : (Alarm) -> Alarm {
    override fun invoke(alarm: Alarm) =
        alarm.run {
            copy(config = config.copy(name = context.resources.getString(R.string.alarm_create_default_name)))
        }
}
