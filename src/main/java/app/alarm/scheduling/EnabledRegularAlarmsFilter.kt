/*
 * Returns a new set holding only enabled alarms, filtering exactly as EnabledAlarmsFilter does.
 */
package app.alarm.scheduling

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal object EnabledRegularAlarmsFilter : (Set<Alarm>) -> Set<Alarm> {
    override operator fun invoke(alarms: Set<Alarm>): Set<Alarm> {
        return alarms.filter(Alarm::enabled).toSet()
    }
}
