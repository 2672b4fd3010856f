package com.belmenix.icantwakeup.model.entity.alarm

import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.ringtone.UnitializedRingtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration

/**
 * Awake test settings of an alarm.
 *
 * @param delay delay before the awake test is executed
 * @param time time to run awake test
 * @param ringtoneConfig ringtone that should be played during the test
 */
@Parcelize
@Serializable
data class AwakeTest(
    @Contextual
    val delay: Duration,
    @Contextual
    val time: Duration,
    val ringtoneConfig: RingtoneConfig = RingtoneConfig(
        UnitializedRingtone(),
        BasicVolume(VolumeInfo.ofAlarmDefaultVolume().validVolume),
        false
    ),
    val flashingLights: Boolean = false,
    @Contextual
    val smoothWakeupDuration: Duration = Duration.ofSeconds(10L),
    val enabled: Boolean = true,
    // Serialized under the key "volumeInfo"
    @SerialName("volumeInfo")
    val _volumeInfoOutdated: VolumeInfo? = null
) : Parcelable
