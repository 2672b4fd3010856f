/*
 * On every player state except IDLE, passes computeVolume() as both arguments of the player's
 * setVolume call.
 */
package app.ringtone

import player.StatefulMediaPlayer

class VolumeUpdater(
    private val player: RingtonePlayer
) : (StatefulMediaPlayer.State) -> Unit {

    override fun invoke(it: StatefulMediaPlayer.State) {
        if (it != StatefulMediaPlayer.State.IDLE) {
            player.apply {
                player.setVolume(computeVolume(), computeVolume())
            }
        }
    }
}
