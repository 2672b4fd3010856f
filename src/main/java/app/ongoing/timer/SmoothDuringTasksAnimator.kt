/*
 * Raises the volume from muted toward the final volume, and restarts the rise from muted when the
 * user interacts. The start and planned end of the initial rise are kept as wall-clock times. When
 * pause acts, or resume or refreshWakeup act, they cancel the pending step on the shared
 * intAnimator, start it with new bounds, and call tick to report the new starting volume.
 */
package app.ongoing.timer

import android.content.Context
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import org.threeten.bp.Duration
import utils.LiveDataUtils

/**
 * Raises the volume over initialRisingDuration; pause and resume restart the rise
 * over onUserInteractionRisingDuration.
 */
internal class SmoothDuringTasksAnimator(
    context: Context,
    finalVolume: VolumeInfo, initialRisingDuration: Duration,
    private val onUserInteractionRisingDuration: Duration,
    enabled: Boolean
) : VolumeAnimator(context, finalVolume, initialRisingDuration, enabled) {

    private var startTime: Long
    private var endTime: Long
    /**
     * Cleared by pause; once false, resume does nothing.
     */
    private var active = true
    /**
     * Resume calls within 500 ms of this time are ignored.
     */
    private var lastResumeTime: Long = 0

    init {
        lastResumeTime = System.currentTimeMillis()
        startTime = System.currentTimeMillis()
        endTime = startTime + initialRisingDuration.toMillis()

        intAnimator.start(
            VolumeInfo.ofMutedVolume().validVolume,
            finalVolume.validVolume,
            initialRisingDuration.toMillis()
        )
    }

    /**
     * Before the planned end, continues from the current volume over the remaining time; after it,
     * restarts vibration when enabled.
     */
    override fun refreshWakeup() {
        if (System.currentTimeMillis() < endTime) {
            val tillEnd = endTime - System.currentTimeMillis()
            // Cancel the pending step before restarting the animation
            synchronized(intAnimator) {
                intAnimator.handler.removeCallbacks(intAnimator.stepRunnable)
            }
            intAnimator.start(intAnimator.currentVolume, finalVolume.validVolume, tillEnd)
            intAnimator.tick()
        } else if (enabled) {
            LiveDataUtils.startVibration(context, settings.vibrationSetting.vibrationTypePref.value)
        }
    }

    /**
     * Restarts the rise from muted to the full final volume over onUserInteractionRisingDuration.
     */
    override fun pause() {
        synchronized(intAnimator) {
            intAnimator.handler.removeCallbacks(intAnimator.stepRunnable)
        }
        intAnimator.start(
            VolumeInfo.ofMutedVolume().validVolume,
            finalVolume.validVolume,
            onUserInteractionRisingDuration.toMillis()
        )
        active = false
        intAnimator.tick()
    }

    override fun resume() {
        if (active && System.currentTimeMillis() > lastResumeTime + 500) {
            val nextFinalVolume: Int
            val newEnd = System.currentTimeMillis() + onUserInteractionRisingDuration.toMillis()
            // The target is the volume the initial rise would reach at newEnd. For example,
            // startTime 0, risingDuration 60000 ms, now 20000, interaction 10000 ms and final
            // volume 100 give newEnd 30000 and a target of 50.
            nextFinalVolume = if (newEnd >= endTime) {
                finalVolume.validVolume
            } else {
                ((((newEnd - startTime).toFloat()
                        / risingDuration.toMillis().toFloat()) * finalVolume.validVolume).toInt())
            }

            synchronized(intAnimator) {
                intAnimator.handler.removeCallbacks(intAnimator.stepRunnable)
            }
            intAnimator.start(
                VolumeInfo.ofMutedVolume().validVolume,
                nextFinalVolume,
                onUserInteractionRisingDuration.toMillis()
            )
            intAnimator.tick()

            lastResumeTime = System.currentTimeMillis()
        }
    }
}
