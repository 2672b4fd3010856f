package unnamed

import com.belmenix.icantwakeup.model.entity.alarm.AwakeTest
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.alarm.SmoothWakeup
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import org.threeten.bp.Duration

/**
 * Smooth wake-up settings of a new alarm: 20 seconds, smooth during tasks.
 */
fun createSmoothWakeup(): SmoothWakeup = SmoothWakeup(Duration.ofSeconds(20L), true)

/**
 * Awake test settings first added to an alarm; it plays the given ringtone at the default alarm
 * volume, without vibration; it starts 5 minutes after the alarm and runs for 30 seconds.
 */
fun createAwakeTest(ringtone: Ringtone): AwakeTest = AwakeTest(
    Duration.ofMinutes(5L),
    Duration.ofSeconds(30L),
    RingtoneConfig(ringtone, BasicVolume(VolumeInfo.ofAlarmDefaultVolume().validVolume), false)
)
