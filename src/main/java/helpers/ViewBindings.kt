package helpers

import android.content.Context
import android.media.AudioManager

object ViewBindings {
	/**
	 * True while a call rings or is going on (audio mode of a call).
	 */
	fun isPhoneCallActive(context: Context): Boolean {
		val mode = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode
		return mode == AudioManager.MODE_RINGTONE || mode == AudioManager.MODE_IN_CALL ||
			mode == AudioManager.MODE_IN_COMMUNICATION
	}
}
