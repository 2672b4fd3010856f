package app.alarm.scheduling

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import app.livedata.observe

internal class RegularAlarmsObserver(
    private val scheduler: AlarmSchedulingDependencies,
    private val onDone: () -> Unit
) : (Set<Alarm>) -> Unit {
    /**
     * Passes the scheduled repository's live data and an update built from these regular alarms to
     * observe; onDone is invoked by that update.
     */
    override operator fun invoke(regularAlarms: Set<Alarm>) {
        scheduler.apply {
            scheduledRepository.liveData.observe(
                AlarmsSchedulerUpdate(
                    this,
                    regularAlarms,
                    onDone
                )
            )
        }
    }
}
