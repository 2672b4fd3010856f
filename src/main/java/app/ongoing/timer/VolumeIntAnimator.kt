/*
 * Splits a volume change into timed steps and schedules them on a Handler. start computes
 * stepDuration and stepCount from the range and duration and marks the animator initialized. tick
 * then posts stepRunnable after stepDuration, hides the wakeup and reports fromVolume to the
 * listener. Calling tick before any start only logs.
 */
package app.ongoing.timer

import alarmvolume.TickRunnable
import android.os.Handler
import app.logging.core.LoggerHolder

class VolumeIntAnimator(volumeAnimatorListener: Listener) {

    interface Listener {
        fun hideWakeup()
        fun refreshWakeup()
        fun onVolumeChanged(volume: Int)
    }

    var initialized: Boolean = false

    // Duration of each increase step.
    var stepDuration: Long = 0

    // Volume change per step
    var stepCount: Int = 0

    var fromVolume: Int = 0

    var toVolume: Int = 0

    var currentVolume: Int = 0

    val handler = Handler()
    val minStepMs = 200
    val stepRunnable = TickRunnable(this, 1)
    var listener: Listener? =
        volumeAnimatorListener

    /**
     * For 0 to 10 over 1000 ms, the 100 ms steps fall under 200, so stepCount becomes 3 and
     * stepDuration 300. Over 100 ms, the 10 ms steps grow to 210, which exceeds the duration, so
     * stepDuration is 100 and stepCount is 10.
     */
    fun start(fromVolume: Int, toVolume: Int, duration: Long) {
        this.fromVolume = fromVolume
        this.toVolume = toVolume

        if (fromVolume == toVolume) {
            stepDuration = duration
            stepCount = 0
        } else if (duration == 0L) {
            stepDuration = 0
            stepCount = toVolume - fromVolume
        } else {
            // Step is positive if animating up or negative when animating down.
            val totalSteps = toVolume - fromVolume
            stepDuration = duration / totalSteps
            stepCount = 1

            // Minimum step duration of 200 ms.
            if (stepDuration < minStepMs) {
                stepCount = (minStepMs.toFloat() / stepDuration.toFloat()).toInt() + 1
                stepDuration = stepDuration * stepCount
            }

            // Make sure stepDuration is not bigger than the duration
            if (stepDuration >= duration) {
                stepDuration = duration
                stepCount = totalSteps
            }
        }
        initialized = true
    }


    fun tick() {
        if (initialized) {
            handler.postDelayed(stepRunnable, stepDuration)
            listener?.hideWakeup()
            currentVolume = fromVolume
            listener?.onVolumeChanged(currentVolume)
        } else {
            LoggerHolder.logger.info(
                "n7.VolumeIntAnimator",
                "start when NOT initialized",
                null
            )
        }
    }
}
