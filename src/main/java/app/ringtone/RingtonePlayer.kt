/*
 * Plays a ringtone through a StatefulMediaPlayer and falls back to backup ringtones when playback
 * can't start. playInternal first probes the ringtone; startPlayer then resets, configures and
 * prepares the shared player. Any failure writes false into a per-call playerError LiveData. That
 * value starts the backup chain: the system default ringtone if it is playable, otherwise the
 * first loud ringtone. Observers on the player state keep the volume in step, recomputing it from
 * volumeInfo and the playing ringtone's multiplier. playingRingtone holds the ringtone that was
 * started and is cleared by stop.
 */
package app.ringtone

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.events2.SingleLiveEvent
import app.livedata.distinctUntilChanged
import app.livedata.filter
import app.livedata.observe
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import com.belmenix.icantwakeup.model.entity.ringtone.SystemDefaultRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import kotlin.math.pow
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import player.StatefulMediaPlayer

class RingtonePlayer {

    internal val player = StatefulMediaPlayer()

    /**
     * Applied to the player in startPlayer, so a change takes effect on the next play.
     */
    var streamType = AudioManager.STREAM_ALARM

    /**
     * When null, startPlayer leaves the player's audio attributes untouched.
     */
    var audioAttributes: AudioAttributes? = null

    internal val playerState = player.state

    /**
     * Set only after the player has started, and cleared in stop.
     */
    private val playingRingtone = MutableLiveData<Ringtone?>()
    val playingRingtoneLive: LiveData<Ringtone?> = playingRingtone

    init {
        // Registration runs on the main thread because observeForever requires it. These observers
        // are never removed, so they last as long as this object.
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch(Dispatchers.Main) {
            playerState.observeForever { state ->
                if (state != StatefulMediaPlayer.State.IDLE) {
                    // Reapplies the volume on every state other than IDLE, for example when a
                    // reset player becomes INITIALIZED again.
                    player.setVolume(computeVolume(), computeVolume())
                }
            }
        }
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch(Dispatchers.Main) {
            playingRingtoneLive.observeForever { ringtone ->
                if (ringtone != null) {
                    // Every non-null ringtone registers one more VolumeUpdater on the player
                    // state.
                    playerState observe VolumeUpdater(this@RingtonePlayer)
                }
            }
        }
    }

    /**
     * Observer on playbackCompleted. It is detached before each new play and in stop.
     */
    internal var playerStateObserver: Observer<StatefulMediaPlayer.State?>? = null
    /**
     * Playback starts at full volume until setVolumeInfo is called.
     */
    private var volumeInfo: VolumeInfo = VolumeInfo.ofMaxVolume()
    /**
     * The filter passes only PLAYBACK_COMPLETED, and distinctUntilChanged suppresses repeated
     * emissions of it.
     */
    internal var playbackCompleted: LiveData<StatefulMediaPlayer.State> = playerState
        .filter { it == StatefulMediaPlayer.State.PLAYBACK_COMPLETED }
        .distinctUntilChanged()

    // Maps the linear volume onto an exponential curve in the 0..1 range
    internal fun computeVolume(): Float {
        // The mapped volume is scaled by the playing ringtone's multiplier. With no ringtone
        // playing, the mapped volume is used as it is.
        val baseVolume = volumeInfo.mappedToPlayerRange
        val coercedVolume =
            (playingRingtoneLive.value?.let { ringtone -> ringtone.ringtoneVolumeMultiplier * baseVolume }
                ?: baseVolume)
        val quantifyingBase = 10.0
        // Uses (10^(3v) - 1) / 999. So v = 0 gives 0, v = 1 gives 1, and v = 0.5 gives (31.62 - 1)
        // / 999 ≈ 0.031.
        val volume = (quantifyingBase.pow(coercedVolume * 3.0) - 1) / (quantifyingBase.pow(3) - 1)
        return volume.toFloat()
    }

    /**
     * Sets the ringtone as the data source of a throwaway MediaPlayer, and any exception means it
     * can't be played. The probe is released in either case.
     */
    fun isPlayable(context: Context, ringtone: Ringtone): Boolean = MediaPlayer().let { probe ->
        try {
            ringtone.setMediaPlayerDataSource(context, probe)
            true
        } catch (e: Exception) {
            LoggerHolder.logger.warn("n7.RingtonePlayer", "Unplayable ringtone: $ringtone: $e", null)
            false
        } finally {
            probe.release()
        }
    }

    /**
     * Returns the event that the playback chain reports to. The config supplies the context,
     * player factory and loud ringtones for the fallback.
     */
    fun play(context: Context, ringtone: Ringtone, backupRingtoneProvider: RingtonePlaybackConfig): SingleLiveEvent<Void?> =
        SingleLiveEvent<Void?>().also { playbackResult ->
            playInternal(context, ringtone, backupRingtoneProvider, playbackResult)
        }

    internal fun playInternal(
        context: Context,
        ringtone: Ringtone,
        backupRingtoneProvider: RingtonePlaybackConfig,
        playbackResult: SingleLiveEvent<Void?>
    ) {
        // Detaches the earlier completion observer so that a previous ringtone finishing can't act
        // on this play.
        playerStateObserver?.let { playbackCompleted.removeObserver(it) }
        LoggerHolder.logger.debug("n7.RingtonePlayer", "playing: ${ringtone.ringtoneDebugInfo}", null)
        // false marks a failed start and runs the backup chain below. Only the playlist path
        // observes true.
        val playerError = MutableLiveData<Boolean>()
        playerError.filter { it == false } observe {
            LoggerHolder.logger.debug("n7.RingtonePlayer", "playback failed. Starting backup ringtone", null)
            // Holds the chosen backup ringtone, which BackupRingtoneHandler then receives.
            val backupRingtone = MutableLiveData<Ringtone>()
            val defaultRingtone = SystemDefaultRingtone(Settings.System.DEFAULT_RINGTONE_URI)
            val backupContext = backupRingtoneProvider.context
            val mediaPlayer = backupRingtoneProvider.mediaPlayerProvider()
            // Probes the default ringtone on a player from the config's factory. That player is
            // released straight after the probe.
            val isDefaultPlayable = try {
                defaultRingtone.setMediaPlayerDataSource(backupContext, mediaPlayer)
                true
            } catch (e: Exception) {
                false
            } finally {
                mediaPlayer.release()
            }
            if (isDefaultPlayable) {
                backupRingtone.postValue(defaultRingtone)
            } else {
                // Falls back to a loud ringtone once the list is available
                backupRingtoneProvider.loudRingtoneProvider.ringtones observe { ringtones ->
                    if (backupRingtone.value == null) {
                        backupRingtone.postValue(ringtones.firstOrNull())
                    }
                }
            }
            backupRingtone observe BackupRingtoneHandler(this, context, playbackResult)
        }
        // A playlist item plays once without looping, while any other ringtone loops.
        when (ringtone) {
            is SystemPlaylistRingtone -> {
                // An empty playlist, an exception from advance, or an unplayable item each count
                // as failure.
                if (ringtone.playlistItemCount(context) > 0) {
                    val iteratedRingtone = try {
                        ringtone.advance(context)
                    } catch (e: Exception) {
                        null
                    }
                    if (iteratedRingtone != null) {
                        // Registered before the player starts, so a successful start hands over to
                        // RingtoneSetupAction.
                        playerError.filter { it == true } observe RingtoneSetupAction(
                            this,
                            context,
                            iteratedRingtone,
                            backupRingtoneProvider,
                            playbackResult
                        )
                        if (isPlayable(context, iteratedRingtone)) {
                            startPlayer(context, iteratedRingtone, looping = false, playerError = playerError)
                        } else {
                            playerError.value = false
                        }
                    } else {
                        playerError.value = false
                    }
                } else {
                    playerError.value = false
                }
            }
            else -> {
                if (isPlayable(context, ringtone)) {
                    startPlayer(context, ringtone, looping = true, playerError = playerError)
                } else {
                    playerError.value = false
                }
            }
        }
    }

    /**
     * Stores the new volume and registers another VolumeUpdater so the change reaches the player.
     */
    fun setVolumeInfo(value: VolumeInfo) {
        volumeInfo = value
        playerState observe VolumeUpdater(this@RingtonePlayer)
    }

    /**
     * Any exception here, including one from setting the data source, is logged and reported as
     * false.
     */
    internal fun startPlayer(
        context: Context,
        ringtone: Ringtone,
        looping: Boolean,
        playerError: MutableLiveData<Boolean>
    ) = try {
        player.reset()
        player.setLooping(looping)
        ringtone.setMediaPlayerDataSource(context, player)
        // Only an INITIALIZED player is configured and prepared. Any other state after the source
        // is set counts as failure.
        if (player.state.value == StatefulMediaPlayer.State.INITIALIZED) {
            // Stream type and attributes are set before preparing, because MediaPlayer only
            // accepts them before prepare.
            player.setAudioStreamType(streamType)
            audioAttributes?.let(player::setAudioAttributes)
            player.awaitPrepared(playerError) { _, result ->
                player.start()
                // Once set, computeVolume uses this ringtone's multiplier, and the observer in
                // init reacts to the change.
                playingRingtone.value = ringtone
                result.value = true
            }
        } else {
            playerError.value = false
        }
    } catch (e: Exception) {
        LoggerHolder.logger.error("n7.RingtonePlayer", "ERROR", e)
        playerError.value = false
    }

    /**
     * Detaches the completion observer before stopping, so the stop doesn't trigger it.
     */
    fun stop() {
        playerStateObserver?.let { playbackCompleted.removeObserver(it) }
        player.stop()
        playingRingtone.value = null
    }
}
