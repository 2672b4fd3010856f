/*
 * Models a ringtone as a document Uri plus a display name, which can be serialized with
 * kotlinx.serialization or parceled by hand. When no name is given, getFileNameFromUri derives one
 * from the Uri. For playback, the Uri goes straight to MediaPlayer, which opens it through the
 * given Context.
 */
package com.belmenix.icantwakeup.model.entity.ringtone

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import androidx.documentfile.provider.DocumentFile

@Serializable
data class DocumentFileRingtone(
    @Contextual val documentFileUri: Uri,
    val name: String = getFileNameFromUri(documentFileUri)
) :
    Ringtone() {

    /**
     * The name falls back to one derived from the uri when documentFile.name is null.
     */
    constructor(documentFile: DocumentFile, name: String = documentFile.name ?: getFileNameFromUri(documentFile.uri))
            : this(documentFileUri = documentFile.uri, name = name)

    /**
     * A new DocumentFile wraps the stored Uri on each call, and a null from fromSingleUri throws
     * NullPointerException.
     */
    fun getDocumentFile(context: Context): DocumentFile = DocumentFile.fromSingleUri(context, documentFileUri)!!

    override val ringtoneDebugInfo: String get() = "DocumentFileRingtone uri:$documentFileUri"

    override val ringtoneName: String get() = name

    override val ringtoneVolumeMultiplier: Float get() = 1f

    override fun setMediaPlayerDataSource(context: Context, mediaPlayer: MediaPlayer) {
        mediaPlayer.setDataSource(context, documentFileUri)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Uri is written first and then the name, and Creator reads them back in that order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(documentFileUri, flags)
        out.writeString(name)
    }

    class Creator : Parcelable.Creator<DocumentFileRingtone> {
        /**
         * The name is passed in, so getFileNameFromUri does not run again when a ringtone is
         * unparceled.
         */
        override fun createFromParcel(source: Parcel): DocumentFileRingtone = DocumentFileRingtone(
            source.readParcelable<Uri>(DocumentFileRingtone::class.java.classLoader)!!,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<DocumentFileRingtone?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentFileRingtone> = Creator()
        /**
         * Drops everything from the last dot of the path's final element, so /music/alarm.tone.mp3
         * gives alarm.tone while .wake stays whole. A null path, or any other exception, falls
         * back to the last path segment and then to the full Uri string.
         */
        fun getFileNameFromUri(uri: Uri): String = try {
            File(uri.path!!).name.let {
                // Strip the extension, but keep names that only start with a dot
                val extensionIndex = it.lastIndexOf(".")
                if (extensionIndex > 0) it.substring(0, extensionIndex) else it
            }
        } catch (e: Exception) {
            uri.lastPathSegment ?: uri.toString()
        }
    }
}
