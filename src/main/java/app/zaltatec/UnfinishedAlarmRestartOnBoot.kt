package app.zaltatec

import android.content.Context
import app.alarm.scheduling.AlarmScheduler
import app.prefs.SettingsHub
import kotlinx.serialization.json.Json
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class UnfinishedAlarmRestartOnBoot(context: Context) : DIAware {
    override val di by closestDI(context)

    /**
     * Resolved lazily from the DI container on first access.
     */
    private val settings by instance<SettingsHub>()
    private val unfinishedAlarmInfoStorage by instance<UnfinishedAlarmInfoStorage>()
    private val alarmScheduler by instance<AlarmScheduler>()
    private val json by instance<Json>()

    /**
     * Clears stored alarm info only when restart-on-boot is enabled. Otherwise the stored info is
     * left untouched.
     */
    fun clearStoredAlarmIfEnabled() {
        if (settings.ringtoneSetting.restartOnBootPref.value) {
            unfinishedAlarmInfoStorage.clearAlarmInfo()
        }
    }

    private companion object {
        private const val LOG_TAG = "n7.UnfinishedAlarmRestartingOnBoot"
        private const val RESTART_DELAY_MS = 2000
    }
}
