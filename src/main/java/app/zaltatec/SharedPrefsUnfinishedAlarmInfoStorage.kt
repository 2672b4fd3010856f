/*
 * Backs UnfinishedAlarmInfoStorage with SharedPreferences. The scheduled alarm is kept as a JSON
 * string under one key. Loading returns that raw string, not a decoded ScheduledAlarm, so callers
 * decode it themselves.
 */
package app.zaltatec

import android.content.SharedPreferences
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import kotlinx.serialization.json.Json

class SharedPrefsUnfinishedAlarmInfoStorage(
    private val sharedPreferences: SharedPreferences,
    private val json: Json
) : UnfinishedAlarmInfoStorage {
    /**
     * Returns null when nothing has been saved or the entry was cleared.
     */
    override fun loadAlarmInfo(): String? = sharedPreferences.getString(PREF_ALARM_INFO, null)

    override fun saveAlarmInfo(alarm: ScheduledAlarm) {
        // Overwrites any earlier alarm. apply() writes asynchronously, so the call returns before
        // the value reaches disk.
        sharedPreferences.edit().putString(PREF_ALARM_INFO, json.encodeToString(ScheduledAlarm.serializer(), alarm)).apply()
    }

    override fun clearAlarmInfo() {
        sharedPreferences.edit().remove(PREF_ALARM_INFO).apply()
    }

    companion object {
        private const val PREF_ALARM_INFO = "sas_alarm_info"
    }
}
