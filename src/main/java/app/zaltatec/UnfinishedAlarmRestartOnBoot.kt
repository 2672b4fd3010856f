/*
 * Saves or clears the ringing alarm in UnfinishedAlarmInfoStorage, gated by the restart-on-boot
 * setting. Its dependencies come from the Kodein container nearest to the given context. Each call
 * reads the setting again when it runs.
 */
package app.zaltatec

import android.content.Context
import app.alarm.scheduling.AlarmScheduler
import app.prefs.SettingsHub
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import kotlinx.serialization.json.Json
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class UnfinishedAlarmRestartOnBoot(context: Context) : DIAware {
    override val di by closestDI(context)

    val settings by instance<SettingsHub>()
    val unfinishedAlarmInfoStorage by instance<UnfinishedAlarmInfoStorage>()
    val alarmScheduler by instance<AlarmScheduler>()
    val json by instance<Json>()

    /**
     * Stores the ringing alarm only when restart-on-boot is enabled.
     */
    fun storeAlarmIfEnabled(alarm: ScheduledAlarm) {
        if (settings.ringtoneSetting.restartOnBootPref.value) {
            unfinishedAlarmInfoStorage.saveAlarmInfo(alarm)
        }
    }

    /**
     * The setting is checked at this call, not remembered from storeAlarmIfEnabled. If it is
     * turned off in between, the saved alarm is left in storage.
     */
    fun clearStoredAlarmIfEnabled() {
        if (settings.ringtoneSetting.restartOnBootPref.value) {
            unfinishedAlarmInfoStorage.clearAlarmInfo()
        }
    }

    companion object {
        const val LOG_TAG = "n7.UnfinishedAlarmRestartingOnBoot"
        /**
         * Milliseconds, as the name states.
         */
        const val RESTART_DELAY_MS = 2000
    }
}
