package app.alarm.scheduling

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import utils.LiveDataUtils

internal class RegularAlarmsObserver(
    private val scheduler: AlarmSchedulingDependencies,
    private val onDone: () -> Unit
) : (Set<Alarm>) -> Unit {
    /**
     * Passes the scheduled repository's live data and an update built from these regular alarms to
     * LiveDataUtils.observeValue; onDone is invoked by that update.
     */
    override operator fun invoke(regularAlarms: Set<Alarm>) {
        scheduler.apply {
            LiveDataUtils.observeValue(
                scheduledRepository.liveData,
                AlarmsSchedulerUpdate(
                    this,
                    regularAlarms,
                    onDone
                )
            )
        }
    }
}
