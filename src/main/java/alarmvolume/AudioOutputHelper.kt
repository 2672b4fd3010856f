package alarmvolume

import android.media.AudioManager
import app.prefs.AudioOutput
import app.prefs.AudioStream
import app.prefs.SettingsHub
import app.ringtone.RingtonePlayer
import volume.VolumeState

/**
 * Applies the audio output setting: ALL plays on the alarm stream, SPEAKER and HEADPHONES on the
 * media stream (SPEAKER forcing the loudspeaker), CUSTOM on the chosen stream with the chosen
 * stream volumes and optional loudspeaker.
 */
class AudioOutputHelper(private val audioManager: AudioManager?, private val settings: SettingsHub) {

	/**
	 * Audio mode saved while the loudspeaker is forced; null when it is not forced.
	 */
	private var savedMode: Int? = null

	private val output: AudioOutput get() = settings.vibrationSetting.audioOutputPref.value

	private val stream: Int
		get() = when (output) {
			AudioOutput._ALL -> AudioManager.STREAM_ALARM
			AudioOutput._SPEAKER, AudioOutput._HEADPHONES -> AudioManager.STREAM_MUSIC
			AudioOutput._CUSTOM -> when (settings.audioSetting.audioStreamPref.value) {
				AudioStream._ALARM -> AudioManager.STREAM_ALARM
				AudioStream._MUSIC -> AudioManager.STREAM_MUSIC
			}
		}

	private val forceSpeaker: Boolean
		get() = output == AudioOutput._SPEAKER || (output == AudioOutput._CUSTOM && settings.audioSetting.forceSpeakersPref.value)

	/**
	 * Sets the player's stream and, if the setting asks for it, routes the sound to the
	 * loudspeaker until [release].
	 */
	fun configure(player: RingtonePlayer) {
		player.streamType = stream
		if (forceSpeaker && savedMode == null && audioManager != null) {
			savedMode = audioManager.mode
			audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
			audioManager.isSpeakerphoneOn = true
		}
	}

	/**
	 * Undoes the loudspeaker routing of [configure].
	 */
	fun release() {
		savedMode?.let { mode ->
			audioManager?.isSpeakerphoneOn = false
			audioManager?.mode = mode
		}
		savedMode = null
	}

	/**
	 * The stream volumes to hold while playing: CUSTOM gives both streams their set volumes, the
	 * other outputs raise the used stream to its maximum (the alarm's own volume is applied by the
	 * player).
	 */
	fun targetVolumes(): List<VolumeState> {
		val manager = audioManager ?: return emptyList()
		return if (output == AudioOutput._CUSTOM) {
			listOf(
				VolumeState(AudioManager.STREAM_ALARM, settings.audioSetting.alarmStreamVolumePref.value),
				VolumeState(AudioManager.STREAM_MUSIC, settings.audioSetting.musicStreamVolumePref.value)
			)
		} else {
			listOf(VolumeState(stream, manager.getStreamMaxVolume(stream)))
		}
	}
}
