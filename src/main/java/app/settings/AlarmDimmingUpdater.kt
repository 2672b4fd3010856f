/*
 * Applies a new screen-dimming value to a set of scheduled alarms. It first collects the alarms
 * whose smooth-wakeup dimming is the opposite of the new value. It then rebuilds each one through
 * nested copies of the alarm, its config and its smooth-wakeup, and passes it to the owner's
 * scheduledRepository.replace with the old entry.
 */
package app.settings

import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

internal class AlarmDimmingUpdater(
    private val screenDimming: Boolean,
    private val owner: BrightnessSettingsFragment
) : (Set<ScheduledAlarm>) -> Unit {
    override fun invoke(alarms: Set<ScheduledAlarm>) {
        // Only alarms whose dimming differs from the new value need an update
        val toEdit = mutableListOf<ScheduledAlarm>()
        for (it in alarms) {
            val smoothWakeup = it.alarm.config.smoothWakeup
            // An alarm with a null smoothWakeup gives null here, which never equals a Boolean, so
            // the !! below never sees null. Alarms already at the new value are skipped.
            if (smoothWakeup?.screenDimming == !screenDimming) {
                toEdit.add(it)
            }
        }
        val screenDimming = screenDimming
        val owner = owner
        for (it in toEdit) {
            val alarm =
                it.alarm.copy(
                    config =
                    it.alarm.config.copy(
                        smoothWakeup = it.alarm.config.smoothWakeup!!.copy(
                            screenDimming = screenDimming
                        )
                    )
                )
            // The old entry and its copy are passed together; copy keeps every other field of the
            // scheduled entry unchanged.
            owner.scheduledRepository.replace(
                it,
                it.copy(
                    alarm = alarm
                )
            )
        }
    }
}
