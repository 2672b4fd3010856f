/*
 * Base type for ringtones that can be parcelled and serialized, each able to load its own audio
 * into a MediaPlayer supplied by the caller.
 */
package com.belmenix.icantwakeup.model.entity.ringtone

import android.content.Context
import android.media.MediaPlayer
import android.os.Parcelable
import java.io.IOException
import kotlinx.serialization.Serializable

@Serializable
abstract class Ringtone: Parcelable {
    abstract val ringtoneVolumeMultiplier: Float
    abstract val ringtoneName: String
    abstract val ringtoneDebugInfo: String
    /**
     * Callers must handle an IOException raised while the source is loaded.
     */
    @Throws(IOException::class)
    abstract fun setMediaPlayerDataSource(context: Context, mediaPlayer: MediaPlayer)
}
