/*
 * Keeps the raw-Int storage and player-fraction mapping of BasicVolume, but clamps from 0 rather
 * than from minVolume, so a negative raw value becomes silence. The raw Int is parcelled
 * unchanged.
 */
package com.belmenix.icantwakeup.model.entity.volumeinfo

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class SilenceableVolume(
    private val volume: Int
) : VolumeInfo() {
    @Transient
    override val mappedToPlayerRange: Float = validVolume / maxVolume.toFloat()

    /**
     * Volume clamped to the range from 0 to [maxVolume], so it may be silent.
     */
    @Transient
    override val validVolume: Int
        get() {
            var value = volume
            if (value > maxVolume) value = maxVolume
            // A raw value of -10 becomes 0, which makes mappedToPlayerRange 0.0.
            return if (value < 0) 0 else value
        }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes only this one Int, which is what createFromParcel reads back.
        out.writeInt(volume)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<SilenceableVolume> {
        override fun createFromParcel(parcel: Parcel) = SilenceableVolume(parcel.readInt())

        override fun newArray(size: Int): Array<SilenceableVolume?> = arrayOfNulls(size)
    }
}
