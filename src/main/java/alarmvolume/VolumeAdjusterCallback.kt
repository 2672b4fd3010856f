/*
 * Adapts VolumeAdjuster to a one-argument function: invoking it ignores the Void result and stops
 * the adjuster's ringtone.
 */
package alarmvolume

import com.belmenix.icantwakeup.alarmongoing.utils.VolumeAdjuster

class VolumeAdjusterCallback internal constructor(internal val adjuster: VolumeAdjuster) : Function1<Void?, kotlin.Unit> {

	override fun invoke(result: Void?) {
		adjuster.stopPlayingRingtone()
		return Unit
	}
}
