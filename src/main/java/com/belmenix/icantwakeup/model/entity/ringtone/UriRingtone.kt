/*
 * A ringtone played from a Uri, which it hands to a MediaPlayer as the data source, with its
 * volume unscaled. The display name defaults to the Uri's last path segment, so a Uri ending in
 * /media/42 is named 42, or to the whole Uri string when there is no path segment. It can be
 * stored through kotlinx.serialization, which needs a contextual serializer for Uri, or sent
 * through a Parcel.
 */
package com.belmenix.icantwakeup.model.entity.ringtone

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import java.io.IOException

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class UriRingtone(val uri: @Contextual Uri, val name: String = uri.lastPathSegment ?: uri.toString()) : Ringtone(),
    Parcelable {
    override val ringtoneDebugInfo: String
        get() = "UriRingtone uri:$uri"
    override val ringtoneName: String
        get() = name

    @Throws(IOException::class)
    override fun setMediaPlayerDataSource(context: Context, mediaPlayer: MediaPlayer) {
        mediaPlayer.setDataSource(context, uri)
    }

    override val ringtoneVolumeMultiplier: Float
        get() = 1f

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(uri, flags)
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UriRingtone> = object : Parcelable.Creator<UriRingtone> {
            override fun createFromParcel(parcel: Parcel): UriRingtone {
                // Reads the Uri and then the name, in the order writeToParcel wrote them, and !!
                // throws if either comes back null.
                return UriRingtone(parcel.readParcelable(UriRingtone::class.java.classLoader)!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<UriRingtone?> {
                return arrayOfNulls(size)
            }
        }
    }
}
