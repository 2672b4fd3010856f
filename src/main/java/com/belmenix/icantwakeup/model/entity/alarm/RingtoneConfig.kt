/*
 * Groups the chosen ringtone, its volume settings and the vibration switch for an alarm. The two
 * nested objects are parcelled as Parcelables and the flag as an int, and createFromParcel reads
 * them in that same order.
 */
package com.belmenix.icantwakeup.model.entity.alarm

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import kotlinx.serialization.Serializable

@Serializable
data class RingtoneConfig(
    val ringtone: Ringtone,
    val volumeInfo: VolumeInfo,
    val vibrationEnabled: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        // writeParcelable stores the object's class name before its contents, which is why reading
        // needs a class loader.
        parcel.writeParcelable(ringtone, flags)
        parcel.writeParcelable(volumeInfo, flags)
        parcel.writeInt(if (vibrationEnabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RingtoneConfig> = Creator()
    }

    class Creator : Parcelable.Creator<RingtoneConfig> {
        override fun createFromParcel(parcel: Parcel) = RingtoneConfig(
            ringtone = parcel.readParcelable<Ringtone>(RingtoneConfig::class.java.classLoader)!!,
            volumeInfo = parcel.readParcelable<VolumeInfo>(RingtoneConfig::class.java.classLoader)!!,
            vibrationEnabled = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<RingtoneConfig?> = arrayOfNulls(size)
    }
}
