package alarmvolume

import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo

/**
 * Hands each volume step of the controller's animator to its ringtone player.
 */
class VolumeChangedHandler internal constructor(internal val controller: AlarmVolumeController) : (VolumeInfo) -> Unit {
	override fun invoke(volume: VolumeInfo) {
		controller.ringtonePlayer.setVolumeInfo(volume)
	}
}
