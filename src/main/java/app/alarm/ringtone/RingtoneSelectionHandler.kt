/*
 * Serves as a callback that takes a set of chosen ringtones and either starts a ringtone test on
 * the ongoing alarm service or stops that service. Only the first element, in the set's iteration
 * order, is used. An empty set, or a null first element, makes the service stop itself.
 */
package app.alarm.ringtone

import alarmhelper.RingtoneTestHelper
import android.content.Context
import android.media.AudioManager
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

class RingtoneSelectionHandler(val service: OngoingAlarmService) : (Set<Ringtone?>) -> Unit {
    override fun invoke(ringtones: Set<Ringtone?>) {
        val ringtone = ringtones.firstOrNull()
        if (ringtone != null) {
            // The helper is built from the service's own dependencies, plus the system
            // AudioManager taken from the application context.
            val helper = RingtoneTestHelper(
                service,
                service.di,
                service.settings,
                ringtone,
                service.alarmScheduler,
                service.alarmsRepository,
                service.scheduledAlarmsRepository,
                service.json,
                service.zaltaTec,
                service.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager,
                service.ringtonePlayer,
                service.nowZonedDateTime,
                service.backupRingtoneProvider
            )

            helper.startOngoing(service, false)
            // The helper is stored on the service only after startOngoing has returned, so the
            // service keeps a reference to the running helper.
            service.serviceHelper = helper
        } else {
            service.stopSelf()
        }
    }
}
