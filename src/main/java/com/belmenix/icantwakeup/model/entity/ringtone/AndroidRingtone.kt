/*
 * Models a media-store ringtone by id, title and content Uri, which can be serialized with
 * kotlinx.serialization or parceled by hand. For playback, the Uri is resolved to a file path
 * through the content resolver, and that path is given to MediaPlayer.
 */
package com.belmenix.icantwakeup.model.entity.ringtone

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class AndroidRingtone(
    val id: Int,
    val title: String,
    @Contextual val uri: Uri
) : Ringtone() {

    override val ringtoneName: String get() = title

    override val ringtoneDebugInfo: String get() = "AndroidRingtone uri:$uri"

    override val ringtoneVolumeMultiplier: Float get() = 1f

    override fun setMediaPlayerDataSource(context: Context, mediaPlayer: MediaPlayer) {
        // When the Uri has no matching row, getPath throws IllegalStateException before the player
        // is touched.
        mediaPlayer.setDataSource(getPath(context, uri))
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is id, title, uri, and it must match the reads in
     * Creator.createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(title)
        out.writeParcelable(uri, flags)
    }

    companion object {
        /**
         * Android finds a Parcelable's creator through a static CREATOR field, which JvmField
         * exposes.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AndroidRingtone> = Creator()

        @SuppressLint("Range")
        private fun getPath(context: Context, ringtoneUri: Uri): String {
            val path = context.contentResolver.query(
                ringtoneUri,
                arrayOf(MediaStore.Audio.Media.DATA),
                null,
                null,
                null
            )?.use {
                // Only the first row is read, so an empty cursor leaves path null, the same as a
                // null cursor from query.
                if (it.moveToFirst()) {
                    it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                } else {
                    null
                }
            }

            return checkNotNull(path) { "Ringtone not found for $ringtoneUri" }
        }
    }

    class Creator : Parcelable.Creator<AndroidRingtone> {
        /**
         * A null title or Uri in the parcel throws NullPointerException here.
         */
        override fun createFromParcel(source: Parcel): AndroidRingtone = AndroidRingtone(
            id = source.readInt(),
            title = source.readString()!!,
            uri = source.readParcelable(AndroidRingtone::class.java.classLoader)!!
        )

        override fun newArray(size: Int): Array<AndroidRingtone?> = arrayOfNulls(size)
    }

}
