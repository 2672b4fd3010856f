/*
 * Sets screen dimming to the target value on each alarm whose smooth wakeup holds the opposite
 * value, replaces that alarm in the repository, and counts every change in the shared counter.
 */
package app.settings

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import kotlin.jvm.internal.Ref

class DimmingAlarmsUpdater(
    private val screenDimming: Boolean,
    private val modifiedCount: Ref.IntRef,
    private val owner: BrightnessSettingsFragment
) : (Set<Alarm>) -> Unit {
    override fun invoke(alarms: Set<Alarm>) {
        alarms.filter { alarm ->
            val alarmScreenDimming = alarm.config.smoothWakeup?.screenDimming
            // Alarms without smoothWakeup are skipped, and alarms that already match are left
            // alone. With screenDimming true, only alarms currently set to false are replaced and
            // counted. This filter also ensures the !! below only ever sees a non-null value.
            alarmScreenDimming != null && alarmScreenDimming == !screenDimming
        }.forEach { alarm ->
            val newAlarm = alarm.copy(
                config = alarm.config.copy(
                    smoothWakeup = alarm.config.smoothWakeup!!.copy(
                        screenDimming = screenDimming
                    )
                )
            )
            owner.alarmsRepository.replace(alarm, newAlarm)
            modifiedCount.element++
        }
    }
}
