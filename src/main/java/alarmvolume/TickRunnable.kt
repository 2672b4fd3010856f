package alarmvolume

import app.ongoing.timer.VolumeIntAnimator

/**
 * One step of [VolumeIntAnimator]: moves the volume by stepCount and posts the next step after
 * stepDuration until toVolume is reached; then the listener may refresh the wakeup.
 */
class TickRunnable(private val animator: VolumeIntAnimator, private val kind: Int) : Runnable {
	override fun run() {
		with(animator) {
			synchronized(this) {
				currentVolume += stepCount
				val reached = if (stepCount >= 0) currentVolume >= toVolume else currentVolume <= toVolume
				if (reached) {
					currentVolume = toVolume
					listener?.onVolumeChanged(currentVolume)
					listener?.refreshWakeup()
				} else {
					listener?.onVolumeChanged(currentVolume)
					handler.postDelayed(this@TickRunnable, stepDuration)
				}
			}
		}
	}
}
