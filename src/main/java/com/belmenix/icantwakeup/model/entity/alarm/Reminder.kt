/*
 * Holds an optional reminder text, when the reminder applies (the Mode values) and whether it is
 * on. It can be serialized or parcelled, and the write and read order must stay in step.
 */
package com.belmenix.icantwakeup.model.entity.alarm

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class Reminder(
    val text: String?,
    val mode: Mode,
    val enabled: Boolean = true
) : Parcelable {

    enum class Mode {
        DURING, AFTER, DURING_AND_AFTER
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        // A null text is written as null and comes back as null from readString.
        parcel.writeString(text)
        parcel.writeString(mode.name)
        // The Boolean is stored as 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (enabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Reminder> = Creator()
    }

    class Creator : Parcelable.Creator<Reminder> {
        override fun createFromParcel(parcel: Parcel) = Reminder(
            text = parcel.readString(),
            mode = Mode.valueOf(parcel.readString()!!),
            enabled = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<Reminder?> = arrayOfNulls(size)
    }
}
