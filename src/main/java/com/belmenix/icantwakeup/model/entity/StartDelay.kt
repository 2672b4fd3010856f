/*
 * Holds a delay in minutes as an immutable value that is both serializable and Parcelable. Its
 * parcel holds just the one long.
 */
package com.belmenix.icantwakeup.model.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class StartDelay(val minutes: Long) : Parcelable {
    /**
     * Returns a new instance and leaves this one unchanged. StartDelay(5) with 10 added gives
     * StartDelay(15). There are no bounds, so a negative amount shortens the delay, and Long
     * addition wraps on overflow.
     */
    fun getCopyWithIncreasedDelay(addedMinutes: Long): StartDelay =
        StartDelay(minutes + addedMinutes)

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(minutes)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StartDelay> = Creator()
    }

    class Creator : Parcelable.Creator<StartDelay> {
        override fun createFromParcel(`in`: Parcel): StartDelay =
            StartDelay(`in`.readLong())

        override fun newArray(size: Int): Array<StartDelay?> = arrayOfNulls(size)
    }
}
