/*
 * Ringtone that plays the sound a fixed Uri points to, at unscaled volume (multiplier 1.0) under a
 * constant name; loading passes that Uri and the context to MediaPlayer.setDataSource.
 */
package com.belmenix.icantwakeup.model.entity.ringtone

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import java.io.IOException
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
class SystemDefaultRingtone(
    @Contextual
    val uri: Uri
): Ringtone() {
    override val ringtoneVolumeMultiplier get() = 1.0f
    override val ringtoneName get() = "System default"
    override val ringtoneDebugInfo get() = "SystemDefaultRingtone uri:$uri"
    @Throws(IOException::class)
    override fun setMediaPlayerDataSource(context: Context, mediaPlayer: MediaPlayer) = mediaPlayer.setDataSource(context, uri)
}
