/*
 * Predicate that passes only PLAYBACK_COMPLETED, used to filter the player's state LiveData.
 */
package app.ringtone

import player.StatefulMediaPlayer

object IsPlaybackCompleted : (StatefulMediaPlayer.State) -> Boolean {
    override fun invoke(stateValue: StatefulMediaPlayer.State): Boolean {
        return stateValue == StatefulMediaPlayer.State.PLAYBACK_COMPLETED
    }
}
