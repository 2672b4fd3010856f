package app.ongoing.timer

import android.content.Context
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import org.threeten.bp.Duration

/**
 * Raises the volume from muted to the final volume over risingDuration.
 * Ignores pause and resume.
 */
internal class ConstantVolumeAnimator(
    context: Context,
    finalVolume: VolumeInfo,
    risingDuration: Duration,
    enabled: Boolean,
) : VolumeAnimator(context, finalVolume, risingDuration, enabled) {

    /**
     * The ramp starts as soon as the object is built; pause() and resume() below never alter it.
     */
    init {
        intAnimator.start(
            VolumeInfo.ofMutedVolume().validVolume,
            finalVolume.validVolume,
            risingDuration.toMillis()
        )
    }

    override fun pause() {
        // Nothing
    }

    override fun resume() {
        // Nothing
    }
}
