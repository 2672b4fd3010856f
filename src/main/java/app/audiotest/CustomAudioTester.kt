/*
 * Plays a test ringtone through the audio routing set in settings and reports how that routing
 * changes stream volumes. startPlaying configures the injected ringtone player through
 * AudioOutputHelper, starts playback, and reads the starting, maximum and target volumes of the
 * alarm and music streams. It posts those volumes to stateLiveData and then begins polling.
 * startVolumePolling saves the current volume of each target stream and runs VolumeStateStore on a
 * single-thread executor. stopPlaying tears all of this down, writes the saved volumes back and
 * posts an idle state. ringtone must be set before startPlaying.
 */
package app.audiotest

import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import app.ringtone.RingtonePlaybackConfig
import app.ringtone.RingtonePlayer
import app.ringtone.RingtoneProvider
import app.prefs.SettingsHub
import alarmvolume.AudioOutputHelper
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import app.logging.core.LoggerHolder
import app.livedata.observe
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import volume.VolumeStateStore
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import ringtone2.RingtoneSource

class CustomAudioTester(private val context: Context, private val audioManager: AudioManager) : DIAware {
    /**
     * Must be non-null when startPlaying runs; RingtoneSelectionHandler sets it from the
     * loud-noise list.
     */
    var ringtone: Ringtone? = null

    /**
     * Set true only as the last step of a successful start, so a start that throws leaves it false
     * and stopPlaying then does nothing.
     */
    var playing = false
        private set

    /**
     * Kept so stopPlaying can cancel the poll; null until the first start.
     */
    private var volumePollTask: ScheduledFuture<*>? = null

    /**
     * Reset to null by stopPlaying after shutdown; each start creates a fresh executor.
     */
    private var volumePollExecutor: ScheduledThreadPoolExecutor? = null

    override val di by closestDI(context)
    private val ringtonePlayer: RingtonePlayer by di.instance()
    /**
     * Tagged with the loud-noise source; the fragment reads its ringtone list when no ringtone is
     * chosen.
     */
    val ringtoneProvider: RingtoneProvider by di.instance(tag = RingtoneSource.LOUD_NOISE)
    private val backupRingtoneProvider: RingtonePlaybackConfig by di.instance()
    private val settings: SettingsHub by di.instance()


    /**
     * Built during construction, which resolves settings from DI at that point.
     */
    val streamController = AudioOutputHelper(audioManager, settings)

    /**
     * Maps a stream id to its volume before the test. Entries are overwritten on each start and
     * never removed.
     */
    val savedVolumes = mutableMapOf<Int, Int?>()

    /**
     * Starts out holding the idle state, so a new observer receives a non-playing value right
     * away.
     */
    val stateLiveData = MutableLiveData<AudioTesterState>().apply {
        value = AudioTesterState()
    }

    /**
     * The fragment overwrites this from the slider before each start.
     */
    var defaultVolume: BasicVolume = VolumeInfo.ofAlarmDefaultVolume()

    fun startPlaying() {
        try {
            LoggerHolder.logger.debug("acme.CustomAudioTester", "onRingtoneAvailable", null)

            // Throws when no ringtone is set; the catch below logs the error and playing stays
            // false.
            val compatibleRingtone: Ringtone = ringtone!!

            // The routing is configured and the volume set before play is called.
            val audioPeriodicController = ringtonePlayer.apply {
                streamController.configure(this)

                setVolumeInfo(defaultVolume)
            }

            // The block attached to the playback result stops the test.
            audioPeriodicController.play(context, compatibleRingtone, backupRingtoneProvider) observe {
                stopPlaying()
            }

            val alarmStreamStartingVol = audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
            val alarmStreamMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
            // first throws NoSuchElementException if the targets lack an alarm entry; the catch
            // below handles it.
            val alarmStreamTargetVol = streamController.targetVolumes().first { it.stream == AudioManager.STREAM_ALARM }.volume

            val musicStreamStartingVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val musicStreamMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val musicStreamTargetVol = streamController.targetVolumes().first { it.stream == AudioManager.STREAM_MUSIC }.volume

            // postValue lets this run off the main thread; observers receive the value later on
            // the main thread.
            stateLiveData.postValue(
                AudioTesterState(
                    playing = true,
                    alarmStreamStartingVol = alarmStreamStartingVol,
                    alarmStreamTargetVol = alarmStreamTargetVol,
                    alarmStreamMaxVol = alarmStreamMaxVol,
                    musicStreamStartingVol = musicStreamStartingVol,
                    musicStreamTargetVol = musicStreamTargetVol,
                    musicStreamMaxVol = musicStreamMaxVol
                )
            )
            // Polling starts only after the state is posted, and playing is set last.
            startVolumePolling()
            playing = true
        } catch (e: Exception) {
            LoggerHolder.logger.error("acme.CustomAudioTester", "ERROR", e)
        }
    }

    fun startVolumePolling() {
        // Volumes are saved before polling starts, so stopPlaying can put them back.
        streamController.targetVolumes().forEach { controller ->
            savedVolumes[controller.stream] = audioManager.getStreamVolume(controller.stream)
        }

        val executor = ScheduledThreadPoolExecutor(1)
        volumePollExecutor = executor
        // Runs right away, then 500 ms after each run finishes.
        volumePollTask = executor.scheduleWithFixedDelay(
            VolumeStateStore(audioManager, streamController.targetVolumes()), 0, 500, TimeUnit.MILLISECONDS
        )
    }

    fun stopPlaying() {
        if (playing) {
            LoggerHolder.logger.debug("acme.CustomAudioTester", "stopPlayingRingtone", null)

            // The player, the stream routing and the poll are stopped before volumes are restored.
            ringtonePlayer.stop()
            streamController.release()
            // cancel(true) interrupts a poll that is running; shutdownNow then ends the executor
            // thread.
            volumePollTask?.cancel(true)
            volumePollExecutor?.shutdownNow()
            volumePollExecutor = null

            // Put back the stream volumes saved when the test started
            savedVolumes.forEach { (stream, volume) ->
                volume?.let {
                    // Flags 0: the volume change shows no UI and plays no sound.
                    audioManager.setStreamVolume(stream, volume, 0)
                }
            }

            // Posting the idle state makes the fragment reset its title and clear its summary.
            stateLiveData.postValue(AudioTesterState())
            playing = false
        }
    }


    /*
        NESTED
     */

    class AudioTesterState(

        val playing: Boolean,

        val alarmStreamStartingVol: Int?,

        val alarmStreamTargetVol: Int?,

        val alarmStreamMaxVol: Int?,

        val musicStreamStartingVol: Int?,

        val musicStreamTargetVol: Int?,

        val musicStreamMaxVol: Int?
    ) {

        /**
         * The idle state: not playing, with every volume null.
         */
        constructor() : this(playing = false, null, null, null, null, null, null)

        override fun toString(): String {
            return "AudioTesterState(playing=$playing, " +
                    "alarmStreamStartingVol=$alarmStreamStartingVol, " +
                    "alarmStreamTargetVol=$alarmStreamTargetVol, " +
                    "alarmStreamMaxVol=$alarmStreamMaxVol, " +
                    "musicStreamStartingVol=$musicStreamStartingVol, " +
                    "musicStreamTargetVol=$musicStreamTargetVol, " +
                    "musicStreamMaxVol=$musicStreamMaxVol)"
        }


        /* ktlint-disable */
        override fun equals(other: Any?): Boolean {
            // Compares every field, so two states posted with the same values are equal.
            if (this === other) return true
            if (other !is AudioTesterState) return false

            if (playing != other.playing) return false
            if (alarmStreamStartingVol != other.alarmStreamStartingVol) return false
            if (alarmStreamTargetVol != other.alarmStreamTargetVol) return false
            if (alarmStreamMaxVol != other.alarmStreamMaxVol) return false
            if (musicStreamStartingVol != other.musicStreamStartingVol) return false
            if (musicStreamTargetVol != other.musicStreamTargetVol) return false
            if (musicStreamMaxVol != other.musicStreamMaxVol) return false

            return true
        }

        override fun hashCode(): Int {
            // Folds in each field in the same order as equals, using 31 as the multiplier and 0
            // for null, so equal states hash the same.
            var result = if (playing) 1 else 0
            result = 31 * result + (alarmStreamStartingVol?.hashCode() ?: 0)
            result = 31 * result + (alarmStreamTargetVol?.hashCode() ?: 0)
            result = 31 * result + (alarmStreamMaxVol?.hashCode() ?: 0)
            result = 31 * result + (musicStreamStartingVol?.hashCode() ?: 0)
            result = 31 * result + (musicStreamTargetVol?.hashCode() ?: 0)
            result = 31 * result + (musicStreamMaxVol?.hashCode() ?: 0)
            return result
        }

        /* ktlint-enable */
    }
}
