/*
 * Stands in for a ringtone that cannot be played: setting a MediaPlayer data source throws, while
 * the name and debug text are fixed and the volume is unscaled. It can be stored through
 * kotlinx.serialization or sent through a Parcel.
 */
package com.belmenix.icantwakeup.model.entity.ringtone

import android.content.Context
import android.media.MediaPlayer
import android.os.Parcel
import android.os.Parcelable

import kotlinx.serialization.Serializable

@Serializable
data class UnitializedRingtone(val dummy: Boolean = false) : Ringtone(), Parcelable {
    override fun setMediaPlayerDataSource(context: Context, mediaPlayer: MediaPlayer) {
        // Callers must handle this before they prepare playback, because nothing is written to the
        // player.
        throw UnsupportedOperationException("Can't play UnitializedRingtone")
    }

    override val ringtoneDebugInfo: String
        get() = "UnitializedRingtone"
    override val ringtoneName: String
        get() = "UnitializedRingtone"
    override val ringtoneVolumeMultiplier: Float
        get() = 1f

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The flag travels as one int, 1 for true, and createFromParcel reads any nonzero value
        // back as true.
        out.writeInt(if (dummy) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnitializedRingtone> =
            object : Parcelable.Creator<UnitializedRingtone> {
                override fun createFromParcel(parcel: Parcel): UnitializedRingtone {
                    return UnitializedRingtone(parcel.readInt() != 0)
                }

                override fun newArray(size: Int): Array<UnitializedRingtone?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
