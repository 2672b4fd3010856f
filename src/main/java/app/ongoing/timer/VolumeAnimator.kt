/*
 * Base for the alarm volume animators. It owns one VolumeIntAnimator, registers itself as that
 * animator's listener, and turns the integer volumes it reports into VolumeInfo for the optional
 * onVolumeChanged callback. Hiding and refreshing the wakeup stop or start vibration, depending on
 * the enabled flag, using the vibration type from SettingsHub injected through the context's DI.
 * The Factory picks the concrete subclass from the alarm's smooth-wakeup config.
 */
package app.ongoing.timer

import android.content.Context
import app.prefs.SettingsHub
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import org.threeten.bp.Duration
import utils.LiveDataUtils

sealed class VolumeAnimator(
    val context: Context,
    val finalVolume: VolumeInfo,
    val risingDuration: Duration,
    val enabled: Boolean,
) :
    VolumeIntAnimator.Listener,
    Pausable,
    DIAware {

    /**
     * Created during base construction, so subclass init blocks can already start it.
     */
    val intAnimator = VolumeIntAnimator(this)

    final override val di: DI by closestDI(context)
    protected val settings: SettingsHub by instance()
    var onVolumeChanged: ((VolumeInfo) -> Unit)? = null

    final override fun hideWakeup() {
        if (enabled) LiveDataUtils.stopVibration(context)
    }

    /**
     * Open so that SmoothDuringTasksAnimator can continue the volume rise instead while that rise
     * is unfinished.
     */
    override fun refreshWakeup() {
        if (enabled) {
            LiveDataUtils.startVibration(context, settings.vibrationSetting.vibrationTypePref.value)
        }
    }

    final override fun onVolumeChanged(volume: Int) {
        onVolumeChanged?.invoke(VolumeInfo.ofSpecificValue(volume))
    }

    companion object Factory {
        fun create(context: Context, scheduledAlarm: ScheduledAlarm): VolumeAnimator? {
            // Returns null when smooth wakeup is off or unset. With no task types, or with
            // smoothDuringTasks not true, the volume rises once at a constant pace.
            return if (scheduledAlarm.alarm.config.smoothWakeup?.enabled == true) {
                if (scheduledAlarm.alarm.config.taskConfig.taskTypes.isEmpty() || scheduledAlarm.alarm.config.smoothWakeup!!.smoothDuringTasks != true)
                    ConstantVolumeAnimator(
                        context,
                        scheduledAlarm.alarm.config.ringtoneConfig.volumeInfo,
                        scheduledAlarm.alarm.config.smoothWakeup!!.time,
                        scheduledAlarm.alarm.config.ringtoneConfig.vibrationEnabled
                    ) else
                    SmoothDuringTasksAnimator(
                        context,
                        scheduledAlarm.alarm.config.ringtoneConfig.volumeInfo,
                        scheduledAlarm.alarm.config.smoothWakeup!!.time,
                        scheduledAlarm.alarm.config.smoothWakeup!!.smoothDuringTasksTime,
                        scheduledAlarm.alarm.config.ringtoneConfig.vibrationEnabled
                    )
            } else null
        }
    }
}
