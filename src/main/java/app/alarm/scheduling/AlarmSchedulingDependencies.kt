/*
 * Looks up the alarm repository, the scheduled-alarm repository and the alarm scheduler from the
 * Kodein container nearest the given context, so callers share one set of them.
 */
package app.alarm.scheduling

import android.content.Context
import app.alarm.scheduling.AlarmScheduler
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import org.kodein.di.android.closestDI
import org.kodein.di.instance

internal class AlarmSchedulingDependencies(context: Context) {
    /**
     * Delegated, so the container is found only on first property access.
     */
    private val di by closestDI(context)
    val alarmRepository: AlarmRepository<Alarm> by di.instance()
    val scheduledRepository: StorageRepository<ScheduledAlarm> by di.instance()
    val alarmScheduler: AlarmScheduler by di.instance()
}
