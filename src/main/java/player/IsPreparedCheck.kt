/*
 * Tests whether a player state equals PREPARED, used for LiveData filtering.
 */
package player

object IsPreparedCheck : (StatefulMediaPlayer.State) -> Boolean {
    override fun invoke(state: StatefulMediaPlayer.State): Boolean {
        return state == StatefulMediaPlayer.State.PREPARED
    }
}
