package app.di

import android.media.MediaPlayer

object MediaPlayerProvider : Function1<qh.k_2, MediaPlayer> {
    override fun invoke(provider: qh.k_2): MediaPlayer {
        // A new MediaPlayer, in the Idle state, on every call; the receiver owns it and must
        // release() it.
        return MediaPlayer()
    }
}
