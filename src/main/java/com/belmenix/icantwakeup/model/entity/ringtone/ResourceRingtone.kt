/*
 * Plays a raw resource bundled with the app through an android.resource URI built from the package
 * name and resId. The volume multiplier is always 1.
 */
package com.belmenix.icantwakeup.model.entity.ringtone

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import androidx.annotation.Keep
import androidx.annotation.RawRes
import java.io.IOException
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Keep
@Parcelize
@Serializable
data class ResourceRingtone(
    val name: String,
    @RawRes
    val resId: Int,
) : Ringtone() {
    @Throws(IOException::class)
    override fun setMediaPlayerDataSource(context: Context, mediaPlayer: MediaPlayer) {
        mediaPlayer.setDataSource(context, Uri.parse("android.resource://${context.packageName}/$resId"))
    }

    override val ringtoneName: String
        get() = name
    override val ringtoneVolumeMultiplier: Float
        get() = 1f

    override val ringtoneDebugInfo: String
        get() = "ResourceRingtone redId:$resId"
}
