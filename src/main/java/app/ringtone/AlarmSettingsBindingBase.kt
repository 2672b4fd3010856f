package app.ringtone

import android.content.Context
import androidx.lifecycle.Observer
import app.events2.SingleLiveEvent
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone
import player.StatefulMediaPlayer

/**
 * Set by RingtoneSetupAction on the player's playbackCompleted stream: when a playlist item has
 * played to the end, plays the playlist again, which advances it to the next item.
 */
class AlarmSettingsBindingBase(
    private val player: RingtonePlayer,
    private val context: Context,
    private val ringtone: SystemPlaylistRingtone,
    private val config: RingtonePlaybackConfig,
    private val completion: SingleLiveEvent<Void?>
) : Observer<StatefulMediaPlayer.State?> {

    override fun onChanged(value: StatefulMediaPlayer.State?) {
        player.playInternal(context, ringtone, config, completion)
    }
}
