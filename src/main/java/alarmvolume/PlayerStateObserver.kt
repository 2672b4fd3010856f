package alarmvolume

import android.content.Context
import utils.LiveDataUtils

/**
 * Fired by the ringtone player when neither the ringtone nor any backup could be played: the
 * alarm then vibrates instead.
 */
class PlayerStateObserver internal constructor(
	private val context: Context,
	internal val controller: AlarmVolumeController,
) : (Void?) -> Unit {
	override fun invoke(result: Void?) {
		LiveDataUtils.startVibration(context, controller.settings.vibrationSetting.vibrationTypePref.value)
	}
}
