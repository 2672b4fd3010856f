/*
 * Wraps another Ringtone and passes it the data source and name. It sets its own volume multiplier
 * from the extraLoud flag. Its debug info embeds the wrapped ringtone's info.
 */
package com.belmenix.icantwakeup.model.entity.ringtone

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.Keep
import java.io.IOException
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Keep
@Parcelize
@Serializable
data class ExtraLoudRingtone(val extraLoudRingtone: Ringtone, val extraLoud: Boolean = false) : Ringtone() {
    @Throws(IOException::class)
    override fun setMediaPlayerDataSource(context: Context, mediaPlayer: MediaPlayer) {
        extraLoudRingtone.setMediaPlayerDataSource(context, mediaPlayer)
    }

    override val ringtoneName: String
        get() = extraLoudRingtone.ringtoneName
    override val ringtoneVolumeMultiplier: Float
        get() = if (extraLoud) {
            1f
        } else {
            0.7f
        }

    override val ringtoneDebugInfo: String
        get() = "ExtraLoudRingtone extraLoud: ${extraLoud} info: ${extraLoudRingtone.ringtoneDebugInfo}"
}
