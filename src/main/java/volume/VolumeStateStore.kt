package volume

import android.media.AudioManager

/**
 * Run repeatedly while an alarm plays: puts every stream back to its target volume when it was
 * changed, for example with the volume keys.
 */
class VolumeStateStore(private val audioManager: AudioManager, private val states: List<VolumeState>) : Runnable {
	override fun run() {
		for (state in states) {
			if (audioManager.getStreamVolume(state.stream) != state.volume) {
				audioManager.setStreamVolume(state.stream, state.volume, 0)
			}
		}
	}
}
