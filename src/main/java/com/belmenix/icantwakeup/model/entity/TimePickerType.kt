/*
 * Lists the three time-picker styles and parcels each one by its constant name. RADIAL is the
 * default.
 */
package com.belmenix.icantwakeup.model.entity

import android.os.Parcel
import android.os.Parcelable

enum class TimePickerType: Parcelable {
    RADIAL, SPINNER, KEYBOARD;

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.writeString(name)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimePickerType> = Creator()

        val _DEFAULT = RADIAL
    }

    class Creator : Parcelable.Creator<TimePickerType> {
        /**
         * Throws if the stored name is null or no longer matches any constant.
         */
        override fun createFromParcel(parcel: Parcel) = TimePickerType.valueOf(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<TimePickerType>(size)
    }
}
