/*
 * Runs a test ring of a scheduled alarm in the ongoing alarm service without its own overrides
 * writing any stored data: onBegin, onStop and onEnd do nothing, and the service is not made
 * foreground. It builds the same volume controller as RegularAlarmServiceHelper, but opens
 * MainTaskBriraLioActivity with an extra that marks a test launch. Every other lifecycle step
 * comes from AlarmServiceHelperBase.
 */
package alarmhelper

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import app.alarm.scheduling.AlarmScheduler
import app.alarm.serialization.AlarmIntentUtils
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import kotlinx.serialization.json.Json
import app.ongoing.timer.VolumeAnimator
import app.prefs.SettingsHub
import app.zaltatec.ZaltaTec
import app.ringtone.RingtonePlaybackConfig
import app.ringtone.RingtonePlayer
import alarmvolume.AlarmVolumeController
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.ui.alarm.briralio.MainTaskBriraLioActivity
import org.kodein.di.DI
import org.threeten.bp.ZonedDateTime

class TestAlarmServiceHelper(
    alarmService: OngoingAlarmService,
    di: DI,
    settings: SettingsHub,
    private val scheduledAlarm: ScheduledAlarm,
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
    alarmService,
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
    backupRingtoneProvider,
) {

    /**
     * Same rule as the regular helper: any alarm not equal to this one returns true.
     */
    override fun shouldHandle(alarm: ScheduledAlarm): Boolean = scheduledAlarm != alarm

    /**
     * These empty overrides mean that snoozing, starting or ending a test ring writes nothing to
     * the alarm or scheduled-alarm repositories from this class.
     */
    override fun onStop() {}

    override fun onBegin() {}

    override fun onEnd() {}

    /**
     * Left empty, so the service is not promoted to the foreground for a test ring, whatever
     * highPriority is.
     */
    override fun makeServiceForeground(
        service: OngoingAlarmService,
        highPriority: Boolean,
    ) {
    }

    /**
     * Carries the same scheduledAlarm payload as the regular helper, plus testLaunch set to true.
     */
    override fun createIntent(
        context: Context,
    ) = Intent(
        context,
        MainTaskBriraLioActivity::class.java
    ).putExtra(
        SCHEDULED_ALARM_EXTRA_NAME,
        AlarmIntentUtils.serialize(scheduledAlarm, json)
    ).putExtra(
        TEST_LAUNCH_EXTRA_NAME,
        true
    )

    /**
     * Identical to the regular helper's controller, so a null audioManager throws here too.
     */
    override fun createController(): AlarmVolumeController =
        AlarmVolumeController(
            audioManager!!,
            volumeController,
            ringtonePlayer,
            scheduledAlarm.alarm.config.ringtoneConfig.ringtone,
            scheduledAlarm.alarm.config.ringtoneConfig.volumeInfo,
            scheduledAlarm.alarm.config.ringtoneConfig.vibrationEnabled,
            VolumeAnimator.create(
                alarmService.applicationContext,
                scheduledAlarm,
            ),
            backupRingtoneProvider,
            settings,
        )

    private companion object {

        const val SCHEDULED_ALARM_EXTRA_NAME = "scheduledAlarm"

        const val TEST_LAUNCH_EXTRA_NAME = "testLaunch"
    }
}
