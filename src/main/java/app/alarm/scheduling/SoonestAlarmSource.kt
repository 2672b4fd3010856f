/*
 * Exposes live data carrying the soonest alarm, or null when none.
 */
package app.alarm.scheduling

import androidx.lifecycle.MediatorLiveData

interface SoonestAlarmSource {
    fun getSoonestAlarmInfo() : MediatorLiveData<SoonestAlarmInfo?>
}
