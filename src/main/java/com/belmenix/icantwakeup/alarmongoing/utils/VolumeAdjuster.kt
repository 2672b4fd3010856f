/*
 * Lets a seek bar preview the alarm volume. Touching the bar saves the current level of the
 * ringtone player's stream, raises that stream to its maximum and starts playing the configured
 * ringtone. Dragging maps the bar's progress onto the model's volume range and passes the result
 * to both the player and onVolumeChanged. Releasing the bar schedules a cleanup two seconds later
 * that stops playback, releases the output helper and restores the saved level, and the same
 * cleanup runs when the lifecycle owner stops. The callbacks share savedVolume and
 * trackingStarted, where -1 means no level is saved.
 */
package com.belmenix.icantwakeup.alarmongoing.utils

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.widget.SeekBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import app.logging.core.LoggerHolder
import app.ringtone.RingtonePlaybackConfig
import app.ringtone.RingtonePlayer
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import alarmvolume.AudioOutputHelper
import alarmvolume.VolumeAdjusterCallback
import app.livedata.observe
import app.prefs.SettingsHub

internal class VolumeAdjuster(
    private val context: Context,
    private val ringtoneConfig: LiveData<RingtoneConfig>,
    lifecycleOwner: LifecycleOwner,
    private val onVolumeChanged: (BasicVolume) -> Unit,
) : SeekBar.OnSeekBarChangeListener, DIAware, LifecycleObserver {
    override val di by closestDI(context)
    private val ringtonePlayer: RingtonePlayer by di.instance()
    private val backupRingtoneProvider: RingtonePlaybackConfig by di.instance()
    private val settings: SettingsHub by di.instance()
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val streamVolumeController = AudioOutputHelper(audioManager, settings)
    /**
     * While this is -1, onStartTrackingTouch captures the current level. A second touch before
     * cleanup therefore keeps the original level rather than the raised maximum.
     */
    private var savedVolume: Int = -1
    private var trackingStarted = false
    /**
     * Uses the main looper, so the delayed cleanup runs on the same thread as the seek bar
     * callbacks; clearing its queue cancels a pending cleanup.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        ringtoneConfig.value?.ringtone
        ringtoneConfig.observe(lifecycleOwner) { LoggerHolder.logger.debug(TAG, "AlarmPlaying configChanged $it", null) }

        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onDestroyed() {
        // Cleanup runs once per touch session, and a stop with no touch never writes the -1
        // sentinel into the stream.
        if (trackingStarted) {
            LoggerHolder.logger.debug(TAG, "onDestroyed cleaning", null)
            stopPlayingRingtone()
            handler.removeCallbacksAndMessages(null)
            // Puts back the level captured before the stream was raised to its maximum.
            audioManager.setStreamVolume(ringtonePlayer.streamType, savedVolume, 0)
            savedVolume = -1
            trackingStarted = false
        }
    }

    fun stopPlayingRingtone() {
        LoggerHolder.logger.debug(TAG, "stopPlayingRingtone", null)
        ringtonePlayer.stop()
        streamVolumeController.release()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val max = seekBar.max
        val minVolume = VolumeInfo.ofMinVolume().validVolume
        val volumeDistance = VolumeInfo.ofMaxVolume().validVolume - minVolume
        val volumeInfo: BasicVolume = try {
            // Linear mapping with truncating integer division. For example, if the min were 10,
            // the max 100 and the bar max 90, progress 45 gives 45*90/90+10 = 55. A bar max of 0
            // throws, which falls through to the default volume.
            BasicVolume(progress * volumeDistance / max + minVolume)
        } catch (ex: Exception) {
            LoggerHolder.logger.error(TAG, "Cannot process volume from seekbar to model", ex)
            BasicVolume(
                VolumeInfo.ofAlarmDefaultVolume().validVolume
            )
        }
        ringtonePlayer.setVolumeInfo(volumeInfo)
        onVolumeChanged.invoke(volumeInfo)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Cancels the cleanup posted by a previous release, so touching again within two seconds
        // keeps the preview playing.
        handler.removeCallbacksAndMessages(null)
        val streamType = ringtonePlayer.streamType
        if (savedVolume == -1) {
            savedVolume = audioManager.getStreamVolume(streamType)
            audioManager.setStreamVolume(streamType, audioManager.getStreamMaxVolume(streamType), 0)
        }
        LoggerHolder.logger.debug(TAG, "startPlayingRingtone", null)
        streamVolumeController.configure(ringtonePlayer)
        // If the config has not loaded yet, nothing plays, but tracking is still marked as
        // started, so cleanup still restores the stream.
        ringtoneConfig.value?.let { config ->
            ringtonePlayer.setVolumeInfo(config.volumeInfo)
            ringtonePlayer.play(context, config.ringtone, backupRingtoneProvider).observe(VolumeAdjusterCallback(this))
        }
        trackingStarted = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Keeps the preview audible for two seconds after release before restoring the stream.
        handler.postDelayed({ onDestroyed() }, 2000)
    }

    companion object {
        private const val TAG = "n7.VolumeAdjuster"
    }
}
