/*
 * Describes a ringtone bundled as an app asset and loads it into a MediaPlayer; it is both
 * kotlinx-serializable and Parcelable. setMediaPlayerDataSource uses the AssetFileDescriptor
 * overload on API 24 and later, and on older devices passes the raw descriptor with its offset and
 * length. On both paths the descriptor is closed once the player has its source. Parceling writes
 * name and then asset, and the Creator reads them back in that same order.
 */
package com.belmenix.icantwakeup.model.entity.ringtone

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.RequiresApi

import kotlinx.serialization.Serializable

@Serializable
data class AssetRingtone(val name: String, val asset: String) : Ringtone() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssetRingtone> = Creator()
    }

    class Creator : Parcelable.Creator<AssetRingtone> {
        /**
         * The `!!` operators throw if either string comes back null.
         */
        override fun createFromParcel(parcel: Parcel) =
            AssetRingtone(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<AssetRingtone?> = arrayOfNulls(size)
    }

    override val ringtoneName: String get() = name

    override val ringtoneDebugInfo: String get() = "AssetRingtone asset:$asset"

    override val ringtoneVolumeMultiplier: Float get() = 1f

    override fun setMediaPlayerDataSource(context: Context, mediaPlayer: MediaPlayer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            setMediaPlayerDataSourceAPI24(context, mediaPlayer)
        else
            setMediaPlayerDataSourceDefault(context, mediaPlayer)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun setMediaPlayerDataSourceAPI24(context: Context, mediaPlayer: MediaPlayer) {
        context.assets.openFd(asset).use { mediaPlayer.setDataSource(it) }
    }

    private fun setMediaPlayerDataSourceDefault(context: Context, mediaPlayer: MediaPlayer) {
        context.assets.openFd(asset).use { afd ->
        if (afd.declaredLength < 0)
            mediaPlayer.setDataSource(afd.fileDescriptor)
        else
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.declaredLength)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(asset)
    }

    override fun describeContents(): Int = 0
}
