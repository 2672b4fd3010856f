package com.belmenix.icantwakeup.model.entity.volumeinfo

import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Playback volume for alarm. It maps [volume range][VolumeInfo] to
 * [player volume range][VolumeInfo.mappedToPlayerRange] and provides [valid volume value][VolumeInfo.validVolume].
 */
@Serializable
abstract class VolumeInfo : Parcelable {
    /**
     * Max valid volume value.
     */
    @Transient
    val maxVolume = VOLUME_MAX.toInt()

    /**
     * Min valid volume value.
     */
    @Transient
    var minVolume = VOLUME_MIN.toInt()
        /**
         * Only this class may change the lower bound. The code here never does, so it stays 0.
         */
        private set

    /**
     * Volume mapped to player range (from 0.0 to 1.0).
     */
    abstract val mappedToPlayerRange: Float

    /**
     * Calculated valid volume value.
     *
     * Volume pre mapping from player range to volume range:
     *
     * 0.0  -> [minVolume](VolumeInfo.minVolume)
     *
     * 0.25 -> [maxVolume](VolumeInfo.maxVolume) / 4
     *
     * 0.50 -> [maxVolume](VolumeInfo.maxVolume) / 2
     *
     * 0.75 -> [maxVolume](VolumeInfo.maxVolume) / 4 * 3
     *
     * 1.0  -> [maxVolume](VolumeInfo.maxVolume)
     */
    abstract val validVolume: Int

    /**
     * Bounds and presets are floats, but every use converts them with toInt. All are whole
     * numbers, so nothing is truncated.
     */
    companion object {
        private const val VOLUME_MIN = 0.0f
        private const val VOLUME_MAX = 100.0f
        private const val MUTED_VOLUME = VOLUME_MIN
        private const val QUIT_BLOCK_TEST_VOLUME = 20.0f
        private const val AWAKE_TEST_DEFAULT_VOLUME = 30.0f
        private const val ALARM_DEFAULT_VOLUME = 70.0f

        fun ofMinVolume(): BasicVolume {
            return BasicVolume(VOLUME_MIN.toInt())
        }

        fun ofMaxVolume(): BasicVolume {
            return BasicVolume(VOLUME_MAX.toInt())
        }

        fun ofMutedVolume(): SilenceableVolume {
            return SilenceableVolume(MUTED_VOLUME.toInt())
        }

        fun ofZaltaTecTestVolume(): BasicVolume {
            return BasicVolume(QUIT_BLOCK_TEST_VOLUME.toInt())
        }

        fun ofAwakeTestDefaultVolume(): BasicVolume {
            return BasicVolume(AWAKE_TEST_DEFAULT_VOLUME.toInt())
        }

        fun ofAlarmDefaultVolume(): BasicVolume {
            return BasicVolume(ALARM_DEFAULT_VOLUME.toInt())
        }

        /**
         * A negative value selects the silenceable type and is coerced to 0. Other values are
         * clamped to 0..100, so 250 gives BasicVolume(100) and -5 gives SilenceableVolume(0).
         */
        fun ofSpecificValue(value: Int): VolumeInfo {
            return if (value >= 0) {
                BasicVolume(value.coerceIn(VOLUME_MIN.toInt(), VOLUME_MAX.toInt()))
            } else {
                SilenceableVolume(value.coerceIn(VOLUME_MIN.toInt(), VOLUME_MAX.toInt()))
            }
        }
    }
}
