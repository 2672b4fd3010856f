/*
 * Holds the audio state of a ringing alarm: the target stream volumes from the output helper, the
 * volumes saved before the alarm changed them, the fade task with its executor, and the ringtone
 * player. stop() undoes all of this in one pass. It cancels the fade, restores the saved volumes,
 * stops playback and the animator's pending step, ends vibration and releases the output helper.
 * The volume store is built lazily from the same volume states, so it is only created on first
 * use.
 */
package alarmvolume

import android.content.Context
import android.media.AudioManager
import app.ongoing.timer.Pausable
import app.ongoing.timer.VolumeAnimator
import app.prefs.SettingsHub
import app.ringtone.RingtonePlaybackConfig
import app.ringtone.RingtonePlayer
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import volume.VolumeState
import volume.VolumeStateStore
import utils.LiveDataUtils
import java.util.LinkedHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor

class AlarmVolumeController(
	internal val audioManager: AudioManager, // Android API
	internal val audioOutputHelper: AudioOutputHelper, // Local implementation
	internal val ringtonePlayer: RingtonePlayer,
	internal val ringtone: Ringtone,
	internal val volumeInfo: VolumeInfo,
	internal val vibrationEnabled: Boolean,
	internal val playbackController: VolumeAnimator?,
	internal val backupRingtoneProvider: RingtonePlaybackConfig,
	internal val settings: SettingsHub,
) {

	internal val volumeStates: List<VolumeState> = audioOutputHelper.targetVolumes()
	internal val volumeStore: Lazy<VolumeStateStore> = lazy { VolumeStateStore(audioManager, volumeStates) }
	/**
	 * Keyed by stream type. A null value is skipped on stop, and the LinkedHashMap restores
	 * volumes in insertion order.
	 */
	internal val savedVolumes: LinkedHashMap<Int, Int?> = LinkedHashMap()

	/**
	 * The volume ramp, paused while the alarm screen's overlay goes.
	 */
	val timer: Pausable? get() = playbackController

	var fadeTask: ScheduledFuture<*>? = null
	var fadeExecutor: ScheduledThreadPoolExecutor? = null
	var playing: Boolean = false

	internal fun stop(context: Context) {
		// Cancelling the fade and shutting its executor down before restoring volumes keeps a
		// later fade step from overwriting the restored values.
		fadeTask?.cancel(true)
		fadeExecutor?.shutdownNow()
		// Put back the stream volumes saved before the alarm changed them
		savedVolumes.forEach { (streamType, volume) ->
			volume?.let { audioManager.setStreamVolume(streamType, it, 0) }
		}
		ringtonePlayer.stop()
		playbackController?.let { controller ->
			val ticker = controller.intAnimator
			// The pending step is removed from the animator's handler under the animator's own
			// lock, so no queued ramp step runs after stop.
			synchronized(ticker) {
				ticker.handler.removeCallbacks(ticker.stepRunnable)
			}
		}
		LiveDataUtils.stopVibration(context)
		playing = false
		audioOutputHelper.release()
	}
}
