/*
 * Factory that ignores its binding context and returns a new MediaPlayer, still in the Idle state,
 * on each call.
 */
package app.di

import android.media.MediaPlayer
import org.kodein.di.bindings.NoArgBindingDI

object MediaPlayerProvider : Function1<NoArgBindingDI<Any>, MediaPlayer> {
    override fun invoke(provider: NoArgBindingDI<Any>): MediaPlayer {
        return MediaPlayer()
    }
}
