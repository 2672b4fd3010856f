/*
 * Loads the four soonest-alarm strings from resources once, at construction, so callers read plain
 * fields instead of resolving resource ids each time.
 */
package ui.strings

import android.content.res.Resources
import com.velvatro.alarmclock.R

internal class SoonestAlarmText(val resources: Resources) {

    val soonestAlarmMain: String = resources.getString(R.string.soonest_alarm_main)
    val soonestAlarmMainEnd: String = resources.getString(R.string.soonest_alarm_main_end)
    val soonestAlarmLessThanMinute: String = resources.getString(R.string.soonest_alarm_lessthanminute)
    val soonestAlarmNoAlarm: String = resources.getString(R.string.soonest_alarm_noalarm)
}
