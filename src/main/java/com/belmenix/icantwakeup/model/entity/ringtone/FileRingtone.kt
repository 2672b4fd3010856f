/*
 * Plays a ringtone from a file on disk by opening the file and handing its descriptor to the
 * MediaPlayer. The display name defaults to the file's name, and the volume multiplier is always
 * 1.
 */
package com.belmenix.icantwakeup.model.entity.ringtone

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.Keep
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Keep
@Parcelize
@Serializable
data class FileRingtone(
    @Contextual
    val file: File,
    val name: String = file.name,
) : Ringtone() {
    /**
     * Throws IOException when the file cannot be opened, for example when it is missing or
     * unreadable.
     */
    @Throws(IOException::class)
    override fun setMediaPlayerDataSource(context: Context, mediaPlayer: MediaPlayer) {
        // MediaPlayer keeps its own copy of the descriptor, so the stream can be closed right after
        FileInputStream(file).use { fileInputStream ->
            mediaPlayer.setDataSource(fileInputStream.fd)
        }
    }

    override val ringtoneName: String
        get() = name
    override val ringtoneVolumeMultiplier: Float
        get() = 1f

    override val ringtoneDebugInfo: String
        get() = "FileRingtone file:$file"
}
