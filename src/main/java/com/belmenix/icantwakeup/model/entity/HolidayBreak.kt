package com.belmenix.icantwakeup.model.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import sh.f_2

/**
 * The parcel form writes start, end and enabled in that order, so the reader must read them back
 * in the same order.
 */
@Serializable
data class HolidayBreak(
        @Contextual val start: f_2,
        @Contextual val end: f_2,
        val enabled: Boolean = true
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HolidayBreak> = Creator()
    }

    class Creator : Parcelable.Creator<HolidayBreak> {
        /**
         * Each cast expects the object written by writeSerializable for that field.
         */
        override fun createFromParcel(parcel: Parcel) = HolidayBreak(
                start = parcel.readSerializable() as f_2,
                end = parcel.readSerializable() as f_2,
                enabled = parcel.readInt() != 0)

        override fun newArray(size: Int): Array<HolidayBreak?> = arrayOfNulls(size)
    }

    /**
     * Joins start.c, start.b_4, end.c and end.b_4 as integers, so the values 3, 7, 9, 2 give
     * "3/7-9/2".
     */
    fun getBreakPeriodAsSimpleTimeString(): String = StringBuilder()
            .append(start.c.toInt()).append("/").append(start.b_4.toInt())
            .append("-")
            .append(end.c.toInt()).append("/").append(end.b_4.toInt())
            .toString()

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(start)
        out.writeSerializable(end)
        out.writeInt(if (enabled) 1 else 0)
    }
}
