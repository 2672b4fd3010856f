package alarmhelper

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import alarmvolume.AlarmVolumeController
import app.alarm.scheduling.AlarmScheduler
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import app.logging.core.LoggerHolder
import app.prefs.SettingsHub
import app.zaltatec.ZaltaTec
import app.ringtone.RingtonePlaybackConfig
import app.ringtone.RingtonePlayer
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import org.threeten.bp.ZonedDateTime
import kotlinx.serialization.json.Json
import org.kodein.di.DI

/**
 * Helper for a ringtone test. It never posts a notification or opens an activity, and it runs
 * ZaltaTec in test mode for as long as the sound plays.
 */
class RingtoneTestHelper(
    service: OngoingAlarmService,
    di: DI,
    settings: SettingsHub,
    val ringtone: Ringtone,
    alarmScheduler: AlarmScheduler,
    alarmsRepository: AlarmRepository<Alarm>,
    scheduledAlarmsRepository: StorageRepository<ScheduledAlarm>,
    json: Json,
    zaltaTec: ZaltaTec,
    audioManager: AudioManager?,
    ringtonePlayer: RingtonePlayer,
    nowZonedDateTime: () -> ZonedDateTime,
    backupRingtoneProvider: RingtonePlaybackConfig,
) : AlarmServiceHelperBase(
    service,
    di,
    settings,
    alarmScheduler,
    alarmsRepository,
    scheduledAlarmsRepository,
    json,
    zaltaTec,
    audioManager,
    ringtonePlayer,
    nowZonedDateTime,
    backupRingtoneProvider
) {
    /**
     * Returning null also stops startAlarm() from sending any content intent.
     */
    override fun createIntent(context: Context): Intent? = null

    override fun shouldHandle(alarm: ScheduledAlarm): Boolean = true

    /**
     * ZaltaTec is cleared before the base release, so it is stopped even if releasing the sound
     * fails.
     */
    override fun release(context: Context) {
        zaltaTec.stopAndClear()
        super.release(context)
    }

    override fun createController(): AlarmVolumeController {
        return AlarmVolumeController(
            audioManager!!,
            volumeController,
            ringtonePlayer,
            ringtone,
            VolumeInfo.ofZaltaTecTestVolume(),
            false,
            null,
            backupRingtoneProvider,
            settings
        )
    }

    override fun onResume() {
        zaltaTec.stopAndClear()
    }

    override fun onPhonecallFinished() {
        LoggerHolder.logger.debug("acme.ZaltaTec", "resumeBlocking", null)
        zaltaTec.suspended = false
    }

    override fun onPhonecallStarted() {
        LoggerHolder.logger.debug("acme.ZaltaTec", "pauseBlocking", null)
        // Blocking stays suspended until the call ends and is unlocked for the call's duration.
        zaltaTec.suspended = true
        zaltaTec.unlock()
    }

    override fun prepare(context: Context) {
        // Runs only from startAlarm() when nothing is playing, so ZaltaTec starts once per
        // playback.
        zaltaTec.initializeAndStart(ctx = context, shortTimeout = true)
    }

    override fun makeServiceForeground(service: OngoingAlarmService, highPriority: Boolean) {
        // do nothing
    }
}
