/*
 * When invoked, whatever the Boolean, wires the player so an AlarmSettingsBindingBase observer
 * reacts once the player state reaches PLAYBACK_COMPLETED.
 */
package app.ringtone

import android.content.Context
import app.events2.SingleLiveEvent
import app.livedata.distinctUntilChanged
import app.livedata.filter
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone

class RingtoneSetupAction(
    private val player: RingtonePlayer,
    private val context: Context,
    private val ringtone: SystemPlaylistRingtone,
    private val listener: RingtonePlaybackConfig,
    private val completion: SingleLiveEvent<Void?>
) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        // Assigned first, because the also block below observes with player.playerStateObserver!!,
        // which would throw if it were still null.
        player.playerStateObserver =
            AlarmSettingsBindingBase(player, context, ringtone, listener, completion)
        player.playbackCompleted = player.playerState.filter(IsPlaybackCompleted).distinctUntilChanged()
            .also { it.observeForever(player.playerStateObserver!!) }
    }
}
