/*
 * Holds an alarm volume as a raw Int and clamps it into the minVolume to maxVolume range whenever
 * validVolume is read. It turns the clamped value into a player fraction once, at construction.
 * Serialization, parcelling, equals and hashCode all use the raw value.
 */
package com.belmenix.icantwakeup.model.entity.volumeinfo

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class BasicVolume(
    private val volume: Int
) : VolumeInfo() {
    /**
     * Worked out once when the object is built: a volume of 150 clamps to 100 and gives 1.0, and a
     * volume of 35 gives 0.35.
     */
    @Transient
    override val mappedToPlayerRange: Float = validVolume / maxVolume.toFloat()

    /**
     * Volume clamped to the range from [minVolume] to [maxVolume].
     */
    @Transient
    override val validVolume: Int
        get() {
            var value = volume
            if (value > maxVolume) value = maxVolume
            return if (value < minVolume) minVolume else value
        }

    override fun toString(): String {
        return "BasicVolume(volume=$volume)"
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BasicVolume) return false

        // Compares the raw values, so BasicVolume(150) and BasicVolume(100) are not equal even
        // though both clamp to 100.
        return volume == other.volume
    }

    override fun hashCode(): Int {
        return volume
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(volume)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<BasicVolume> {
        override fun createFromParcel(parcel: Parcel) = BasicVolume(parcel.readInt())

        override fun newArray(size: Int): Array<BasicVolume?> = arrayOfNulls(size)
    }
}
