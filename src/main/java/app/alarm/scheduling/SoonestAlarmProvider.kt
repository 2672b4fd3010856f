/*
 * Keeps a live value naming the next alarm to ring, whether a regular alarm or a snoozed one. It
 * merges the regular and scheduled repositories' live data and recomputes whenever either emits,
 * reading the other's latest value. It also recomputes when the ongoing-alarm state becomes
 * NO_ALARM. Each recompute finds the soonest enabled regular alarm and the soonest snoozed alarm,
 * then keeps the earlier one, with ties going to the regular alarm.
 */
package app.alarm.scheduling

import alarmutil.nextAlarmTimeAfter
import androidx.lifecycle.MediatorLiveData
import app.alarm.AlarmControl
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import comparators.NullsLastComparator
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

internal class SoonestAlarmProvider(
    private val regularRepository: AlarmRepository<Alarm>,
    private val scheduledRepository: StorageRepository<ScheduledAlarm>,
    private val ongoingAlarmStatus: AlarmControl,
    private val currentTimeProvider: () -> ZonedDateTime,
) : SoonestAlarmSource {

    /**
     * Sources are added during construction, and as a MediatorLiveData this only listens to them
     * while it has active observers.
     */
    private val soonestAlarmInfo: MediatorLiveData<SoonestAlarmInfo?> = MediatorLiveData<SoonestAlarmInfo?>()
        .apply {
            addSource(regularRepository.liveData) {
                updateSoonestAlarmInfo(this, it, scheduledRepository.liveData.value)

            }
            addSource(scheduledRepository.liveData) {
                updateSoonestAlarmInfo(this, regularRepository.liveData.value, it)
            }

            planInformAboutOngoingAlarmScenario()

        }

    private fun MediatorLiveData<SoonestAlarmInfo?>.planInformAboutOngoingAlarmScenario() {
        addSource(ongoingAlarmStatus.getState()) {
            // Other states are ignored; once no alarm is ongoing, the soonest alarm is recomputed
            // from both repositories' current values.
            if (it == AlarmControl.AlarmState.NO_ALARM) updateSoonestAlarmInfo(
                this,
                regularRepository.liveData.value,
                scheduledRepository.liveData.value
            )
        }
    }

    override fun getSoonestAlarmInfo() = soonestAlarmInfo

    private fun updateSoonestAlarmInfo(
        target: MediatorLiveData<SoonestAlarmInfo?>,
        regular: Set<Alarm>?,
        snoozed: Set<ScheduledAlarm>?
    ) {
        // With neither repository loaded yet, the previous value is kept rather than being cleared
        // to null.
        if (regular == null && snoozed == null) return

        // One shared now is used so both candidates are measured from the same instant.
        val now = currentTimeProvider()

        val soonestRegular = regular?.let { alarms ->
            alarms.filter {
                // Alarms without a next time are dropped, so the comparator's null case never
                // decides the minimum here.
                it.enabled && it.nextAlarmTimeAfter(now) != null
            }.minWithOrNull(RegularAlarmTimeComparator(NullsLastComparator(), now))
        }
        val regularAlarmTime = soonestRegular?.let { it.nextAlarmTimeAfter(now) }

        val soonestSnoozed = snoozed?.let { alarms ->
            alarms.filter { it.snoozeState != null }
                .minWithOrNull(ScheduledAlarmTimeComparator(NullsLastComparator(), now))
        }
        val snoozedAlarmTime = soonestSnoozed?.snoozeState
            ?.nextAlarmTriggerInstant
            ?.let { ZonedDateTime.ofInstant(it, now.zone) }

        // Example: regular in 600 s and snoozed in 300 s picks the snoozed alarm; equal seconds
        // pick the regular one; neither gives null.
        val info = if (regularAlarmTime != null || snoozedAlarmTime != null) when {
            regularAlarmTime == null -> SoonestAlarmInfo(
                snoozedAlarm = soonestSnoozed,
                alarmStartDateTime = snoozedAlarmTime!!
            )
            snoozedAlarmTime == null -> SoonestAlarmInfo(
                regularAlarm = soonestRegular,
                alarmStartDateTime = regularAlarmTime
            )
            else -> {
                with(now) {
                    val toRegular = until(regularAlarmTime, ChronoUnit.SECONDS)
                    val toSnoozed = until(snoozedAlarmTime, ChronoUnit.SECONDS)

                    if (toRegular <= toSnoozed) {
                        SoonestAlarmInfo(
                            regularAlarm = soonestRegular,
                            alarmStartDateTime = regularAlarmTime
                        )
                    } else {
                        SoonestAlarmInfo(
                            snoozedAlarm = soonestSnoozed,
                            alarmStartDateTime = snoozedAlarmTime
                        )
                    }
                }
            }
        } else null

        target.value = info
    }
}
